/*
 * Exercises the sign-in screens against the mock web server: phone confirmation, password reset by
 * phone, and email sign-in that succeeds or is refused. Screens that are started for a result are
 * reached through openFrom, which captures the intent a fragment's static start method fires and
 * builds the ThemedActivity it names. Later screens hand their results back through receiveResult.
 * Each request is then taken from the server in order and its path or JSON body compared. waitFor
 * holds the test until the network reply has changed the screen.
 */
package com.lannoren.appmakerstorenative.fragments.login

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.lannoren.appmakerstorenative.AppTest
import com.lannoren.appmakerstorenative.LoginActivity
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.ThemedActivity
import com.lannoren.appmakerstorenative.data.realm.Country
import com.lannoren.appmakerstorenative.data.user_realm.RealmUser
import com.lannoren.appmakerstorenative.data.user_realm.SessionToken
import com.lannoren.appmakerstorenative.data.user_realm.UserToken
import com.lannoren.appmakerstorenative.managers.RealmUtils
import com.rengwuxian.materialedittext.MaterialEditText
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class LoginScreensTest : AppTest() {

    /**
     * Lets a fragment's start call run from a host and opens the activity it asked for.
     */
    private fun openFrom(start: (Fragment) -> Unit): Activity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // An empty Fragment attached with commitNow gives the start methods a fragment whose host
        // records the launch.
        val fragment = Fragment()
        host.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        start(fragment)
        // Robolectric records the launch without running it, so the intent is read back here and
        // the target activity is built by hand.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(ThemedActivity::class.java.name, started.intent.component!!.className)
        return Robolectric.buildActivity(ThemedActivity::class.java, started.intent).setup().get()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun phoneConfirmationLocksResendingAndSendsAFourCharacterCode() {
        serve("confirm/sms.json" to "", "me/confirm.json" to "")
        val activity = openFrom(PhoneConfirmFragment::startInActivityForResult)
        val sendCode = activity.findViewById<Button>(R.id.btnSendCode)
        assertFalse(sendCode.isEnabled)
        // Resend starts locked; after 61 seconds of main-looper time the countdown has run out and
        // the button is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(sendCode.isEnabled)
        sendCode.performClick()
        // Resending locks the button again and restarts the countdown at 60. Its request to
        // me/confirm.json is the first one the server records.
        assertFalse(sendCode.isEnabled)
        assertTrue(activity.findViewById<TextView>(R.id.tvCountDown).text.contains("60"))
        assertEquals("/native/api/v19/apps/YOUR_APP_UID/end_users/me/confirm.json", takeRequest().path)

        activity.type(R.id.etCode, "123")
        activity.findViewById<View>(R.id.btnContinue).performClick()
        // Three characters are refused on the field itself and send nothing, so the next request
        // taken is the four-character submit.
        assertNotNull(activity.findViewById<MaterialEditText>(R.id.etCode).error)

        activity.type(R.id.etCode, "1234")
        activity.findViewById<View>(R.id.btnContinue).performClick()
        waitFor { activity.isFinishing }
        val request = takeRequest()
        assertTrue(request.path!!.endsWith("/end_users/me/confirm/sms.json"))
        // The code goes out as a one-field JSON object, and success finishes the screen with
        // RESULT_OK.
        assertEquals("{\"code\":\"1234\"}", request.body.readUtf8())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun passwordResetByPhoneWithTheChosenCountryCode() {
        val us = Gson().fromJson("{\"iso2\":\"US\",\"name\":\"United States\",\"phoneCode\":\"1\"}", Country::class.java)
        val ua = Gson().fromJson("{\"iso2\":\"UA\",\"name\":\"Ukraine\",\"phoneCode\":\"380\"}", Country::class.java)
        RealmUtils.getContentRealm().executeTransaction { it.insertOrUpdate(us); it.insertOrUpdate(ua) }
        serve("forgot_password.json" to "", "reset_password.json" to "")
        val activity = openFrom { RestorePasswordByPhoneFragment.startInActivityForResult(it, 51) }
        val phoneCode = activity.findViewById<TextView>(R.id.tvPhoneCode)
        assertEquals("1", phoneCode.text.toString())

        // Tapping the code opens a country chooser for a result. The chooser is built from the
        // recorded intent and its second row is clicked. Its result is then handed back to the
        // reset screen, which now shows 380.
        phoneCode.performClick()
        val chooserRequest = shadowOf(activity).nextStartedActivityForResult
        val chooser = Robolectric.buildActivity(ThemedActivity::class.java, chooserRequest.intent).setup().get()
        val countries = chooser.findViewById<android.view.ViewGroup>(R.id.container).getChildAt(0) as ListView
        countries.performItemClick(null, 1, 0)
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        shadowOf(activity).receiveResult(chooserRequest.intent, Activity.RESULT_OK, shadowOf(chooser).resultIntent)
        assertEquals("380", phoneCode.text.toString())

        activity.type(R.id.etPhone, "501234567")
        activity.findViewById<View>(R.id.btnContinue).performClick()
        waitFor { activity.findViewById<View>(R.id.etCode).visibility == View.VISIBLE }
        // The phone is sent as the chosen code followed by the typed number (380 + 501234567) with
        // type 1, and success reveals the code field.
        assertEquals("{\"type\":1,\"phone\":\"380501234567\"}", takeRequest().body.readUtf8())

        activity.type(R.id.etCode, "4321")
        activity.type(R.id.etPassword, "secret")
        activity.type(R.id.etConfirmPassword, "secreT")
        activity.findViewById<View>(R.id.btnContinue).performClick()
        // Password and confirmation differ only in case and are still rejected with a toast, so
        // the comparison is case-sensitive.
        assertEquals(activity.getString(R.string.passwords_do_not_match), ShadowToast.getTextOfLatestToast())

        activity.type(R.id.etConfirmPassword, "secret")
        activity.findViewById<View>(R.id.btnContinue).performClick()
        waitFor { activity.isFinishing }
        // The final request carries password, code and full phone. The same password and phone
        // come back to the caller as result extras.
        assertEquals("{\"password\":\"secret\",\"code\":\"4321\",\"phone\":\"380501234567\"}", takeRequest().body.readUtf8())
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("secret", result.getStringExtra(RestorePasswordByPhoneFragment.EXTRA_PASSWORD))
        assertEquals("380501234567", result.getStringExtra(RestorePasswordByPhoneFragment.EXTRA_PHONE))
    }

    @Test
    fun signInStoresTheUserAndItsToken() {
        val anonymous = SessionToken.getSessionToken()
        serve("signin.json" to "{\"id\":5,\"email\":\"a@b.c\",\"auth_token\":\"tok\"}")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.type(R.id.etEmail, "a@b.c")
        activity.type(R.id.etPassword, "pw")
        activity.findViewById<View>(R.id.btnLogin).performClick()
        waitFor { activity.isFinishing }
        assertEquals("{\"email\":\"a@b.c\",\"password\":\"pw\"}", takeRequest().body.readUtf8())
        // The response's id and auth_token are stored: the user counts as authorized and the
        // stored user has id 5.
        assertTrue(UserToken.isAuthorized())
        assertEquals(5L, RealmUser.getUser().id)
        // Reading the token again after dropping the cached copy yields the one issued before
        // sign-in, so signing in keeps the session token.
        SessionToken.clearStaticToken()
        assertEquals(anonymous, SessionToken.getSessionToken())
    }

    @Test
    fun refusedSignInShowsTheServerError() {
        serve("signin.json" to MockResponse().setResponseCode(401).setBody("{\"error\":\"Invalid email or password\"}"))
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Login is tapped with both fields empty, yet a request goes out and the toast shows the
        // server's error text word for word. The user stays signed out and the screen stays open.
        activity.findViewById<View>(R.id.btnLogin).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast())
        assertFalse(UserToken.isAuthorized())
        assertFalse(activity.isFinishing)
    }
}
