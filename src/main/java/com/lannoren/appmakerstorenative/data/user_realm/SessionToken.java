/*
 * Keeps one session token per user in the user realm and caches the current one in a static field
 * that every caller shares. getSessionToken fills that cache from the stored record for the
 * signed-in user, or for user id 0 when no one is signed in, and creates and stores a random UUID
 * when no token exists. assignSessionTokenToUser moves the id-0 token to a user who has just
 * signed in. The two clear methods both drop the cache, and clearSessionToken also deletes the
 * current user's stored record.
 */
package com.lannoren.appmakerstorenative.data.user_realm;

import android.text.TextUtils;

import com.lannoren.appmakerstorenative.managers.RealmUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

/**
 * Session token stored per user id in the user realm; a random UUID is generated when none is stored yet.
 */
public class SessionToken extends RealmObject {
    /**
     * User id under which the token is stored while RealmUser.getUser() returns null.
     */
    public static final int NOT_SIGNED_IN_USER = 0;
    public static final String FIELD_USER_ID = "userId";
    public static final String FIELD_SESSION_TOKEN = "sessionToken";

    /**
     * Process-wide cache of the current token; while it is non-empty, getSessionToken returns it
     * without opening the realm.
     */
    private static String sessionToken;

    /**
     * Primary key, so insertOrUpdate with an existing user id replaces that user's earlier token
     * instead of adding a second record.
     */
    @PrimaryKey
    private long userId;
    private String token;

    public SessionToken() {
    }

    public SessionToken(String token, long userId) {
        this.token = token;
        this.userId = userId;
    }

    public static void clearSessionToken() {
        sessionToken = null;
        Realm userRealm = RealmUtils.getUserRealm();
        userRealm.executeTransaction(realm -> realm.where(SessionToken.class).equalTo(SessionToken.FIELD_USER_ID, getUserId()).findAll().deleteAllFromRealm());
        userRealm.close();
    }

    public static void clearStaticToken() {
        sessionToken = null;
    }

    private static long getUserId() {
        RealmUser user = RealmUser.getUser();
        if (user != null) {
            return user.getId();
        } else {
            return NOT_SIGNED_IN_USER;
        }
    }

    public static void assignSessionTokenToUser(RealmUser user) {
        final Realm realm = RealmUtils.getUserRealm();
        realm.executeTransaction(realm1 -> {
            final SessionToken anonymousToken = realm.where(SessionToken.class).equalTo(FIELD_USER_ID, NOT_SIGNED_IN_USER).findFirst();
            if (anonymousToken != null && !TextUtils.isEmpty(anonymousToken.getToken())) {
                sessionToken = anonymousToken.getToken();
                realm1.insertOrUpdate(new SessionToken(sessionToken, user.getId()));
                // Deleted last: the value was already copied out, and a deleted Realm object can
                // no longer be read.
                anonymousToken.deleteFromRealm();
            }
        });
        realm.close();
    }

    public static String getSessionToken() {
        if (TextUtils.isEmpty(sessionToken)) {
            final long userId = getUserId();
            Realm realm = RealmUtils.getUserRealm();
            SessionToken token = realm.where(SessionToken.class).equalTo(FIELD_USER_ID, userId).findFirst();
            if (token != null) {
                sessionToken = token.getToken();
            }
            // Runs both when no record exists and when the stored token is empty; the new UUID
            // then overwrites that user's record.
            if (TextUtils.isEmpty(sessionToken)) {
                sessionToken = UUID.randomUUID().toString();
                realm.executeTransaction(realm1 -> realm1.insertOrUpdate(new SessionToken(sessionToken, userId)));
            }
            realm.close();
        }
        return sessionToken;
    }

    public String getToken() {
        return token;
    }
}
