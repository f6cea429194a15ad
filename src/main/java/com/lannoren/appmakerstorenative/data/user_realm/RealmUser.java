/*
 * A realm record of the end user, keyed by id. getUser opens the user realm, takes the first
 * stored user and closes the realm again.
 */
package com.lannoren.appmakerstorenative.data.user_realm;

import com.lannoren.appmakerstorenative.managers.RealmUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The signed-in end user, as the server returns it; stored in the user realm.
 */
public class RealmUser extends RealmObject {
    @PrimaryKey
    private long id;
    private String email;
    private String authToken;

    public static RealmUser getUser() {
        Realm realm = RealmUtils.getUserRealm();
        // findFirst returns null when no user is stored, so getUser returns null until someone has
        // signed in.
        RealmUser user = realm.where(RealmUser.class).findFirst();
        realm.close();
        return user;
    }

    public long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getAuthToken() {
        return authToken;
    }
}
