package com.lannoren.appmakerstorenative.managers;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The content realm holds what the server sends about the app; the user realm holds the signed-in
 * user, its token and the session tokens, apart from the content.
 */
public class RealmUtils {
    public static Realm getContentRealm() {
        return Realm.getInstance(new RealmConfiguration.Builder().name("content.realm").build());
    }

    public static Realm getUserRealm() {
        return Realm.getInstance(new RealmConfiguration.Builder().name("user.realm").build());
    }
}
