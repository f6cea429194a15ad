/*
 * Reads the signed-in user's token from the user realm, and decides from it whether the user
 * counts as signed in; getToken does the reading and isAuthorized builds on it.
 */
package com.lannoren.appmakerstorenative.data.user_realm;

import android.text.TextUtils;

import com.lannoren.appmakerstorenative.managers.RealmUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The signed-in user's auth token, sent with every request.
 */
public class UserToken extends RealmObject {
    /**
     * The primary key is id, and the one-argument constructor leaves id at 0, so every token built
     * through that constructor has the same key.
     */
    @PrimaryKey
    private long id;
    private String token;

    public UserToken() {
    }

    public UserToken(String token) {
        this.token = token;
    }

    /**
     * Takes the first UserToken row found in the user realm and returns its token field, or null
     * when the realm holds no row.
     */
    public static String getToken() {
        Realm realm = RealmUtils.getUserRealm();
        UserToken userToken = realm.where(UserToken.class).findFirst();
        realm.close();
        return userToken == null ? null : userToken.token;
    }

    public static boolean isAuthorized() {
        // True only when a token exists and is not empty, so both a missing row and an empty token
        // string count as not signed in.
        return !TextUtils.isEmpty(getToken());
    }
}
