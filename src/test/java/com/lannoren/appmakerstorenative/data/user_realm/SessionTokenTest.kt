/*
 * Checks how the session token is kept in the user Realm. A token still reads the same after its
 * in-memory copy is dropped. Clearing it issues a new one. Once that token is assigned to a stored
 * user, it sits under that user's id and nothing is left under id 0.
 */
package com.lannoren.appmakerstorenative.data.user_realm

import com.google.gson.Gson
import com.lannoren.appmakerstorenative.AppTest
import com.lannoren.appmakerstorenative.managers.RealmUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SessionTokenTest : AppTest() {

    @Test
    fun tokenIsKeptPerUserRenewedByClearAndMovedToTheSignedInUser() {
        val first = SessionToken.getSessionToken()
        SessionToken.clearStaticToken()
        // The value is unchanged after the static copy is cleared, so the token is read back from
        // storage and not made anew.
        assertEquals(first, SessionToken.getSessionToken())

        SessionToken.clearSessionToken()
        val second = SessionToken.getSessionToken()
        assertNotEquals(first, second)

        val user = Gson().fromJson("{\"id\":7}", RealmUser::class.java)
        val realm = RealmUtils.getUserRealm()
        realm.executeTransaction { it.insertOrUpdate(user) }
        SessionToken.assignSessionTokenToUser(user)
        SessionToken.clearStaticToken()
        // The cache is dropped again, so the value comes from storage: the token moved to user 7
        // is still the current one.
        assertEquals(second, SessionToken.getSessionToken())
        assertNull(realm.where(SessionToken::class.java).equalTo(SessionToken.FIELD_USER_ID, 0).findFirst())
        assertEquals(second, realm.where(SessionToken::class.java).equalTo(SessionToken.FIELD_USER_ID, 7L).findFirst()!!.token)
    }
}
