/*
 * Checks the app's api clients against the mock server in four tests. The first covers
 * LannorenApi's paths, queries, token header, form and JSON bodies, and reply conversion. The
 * second checks that an HTTP error is thrown as a RetrofitError. The third awaits the subscription
 * api's reply in a coroutine. The last checks that AppSpiceManager runs listeners on the main
 * thread, with the result or with the server's error text as a toast.
 */
package com.lannoren.appmakerstorenative.data.network

import android.app.Activity
import android.os.Looper
import com.google.gson.JsonObject
import com.lannoren.appmakerstorenative.AppTest
import com.lannoren.appmakerstorenative.data.network.request.ConfirmUserSmsRequest
import com.lannoren.appmakerstorenative.data.user_realm.UserToken
import com.lannoren.appmakerstorenative.gadgets.take_away.subscriptions.api.CreateSubsBody
import com.lannoren.appmakerstorenative.managers.RealmUtils
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import retrofit.RetrofitError

class StorefrontApiTest : AppTest() {

    /**
     * Read from the application's component on each use; AppTest has already pointed the endpoint
     * at the mock server.
     */
    private val api get() = app.apiComponent.api

    @Test
    fun lannorenApiSendsPathQueryFormAndJsonAndConvertsReplies() {
        serve("next.json" to "{\"id\":9,\"title\":\"Soup\",\"price\":4.5}", "current_status" to "{\"title\":\"Open\",\"color\":\"#00FF00\"}")
        // The stored user token is expected in the token header of the request below.
        RealmUtils.getUserRealm().executeTransaction { it.insertOrUpdate(UserToken("secret")) }

        // Gadget 3, category 5 and "next" fill the path checked below, which also matches the
        // next.json route.
        val item = api.getTakeAwayNextCategoryItems(3, 5, "next", null)!!
        assertEquals("Soup", item.title)
        var request = takeRequest()
        assertEquals("GET", request.method)
        assertEquals("/native/api/v19/apps/YOUR_APP_UID/gadgets/3/take_away/categories/5/next.json", request.path)
        assertEquals("secret", request.getHeader(ApiComponent.TOKEN_HEADER))

        assertEquals("#00FF00", api.getCurrentStatus(3).color)
        // Drains this request, so the next takeRequest reads the one after it.
        takeRequest()

        // No route matches this path, so the server answers 404 and runCatching swallows the
        // outcome. Only the request that was sent is checked.
        runCatching { api.getAppContent("s1", null) }
        assertEquals("/native/api/v19/apps/YOUR_APP_UID.json?session_id=s1", takeRequest().path)

        runCatching { api.createEmailListItem(3, "a@b.c") }
        request = takeRequest()
        assertEquals("POST", request.method)
        assertTrue(request.getHeader("Content-Type")!!.startsWith("application/x-www-form-urlencoded"))
        // The field name email_data[email] and the @ are percent-encoded in the form body.
        assertEquals("email_data%5Bemail%5D=a%40b.c", request.body.readUtf8())

        // Goes through the request class rather than the api directly; the body sent must be JSON
        // holding the code.
        runCatching { ConfirmUserSmsRequest("1234").loadDataFromNetwork(api) }
        request = takeRequest()
        assertEquals("/native/api/v19/apps/YOUR_APP_UID/end_users/me/confirm/sms.json", request.path)
        assertEquals("{\"code\":\"1234\"}", request.body.readUtf8())
    }

    @Test
    fun httpErrorIsThrownAsRetrofitError() {
        // The status.json route answers 500, and the thrown error must carry that status in its
        // response.
        serve("status.json" to MockResponse().setResponseCode(500))
        try {
            api.getAppStatusRequest()
            fail("no error thrown")
        } catch (e: RetrofitError) {
            assertEquals(500, e.response.status)
        }
    }

    @Test
    fun subsApiCallIsAwaited() {
        serve("subscriptions" to "{\"id\":\"s7\",\"active\":true}")
        // runBlocking waits for the awaited call; the reply is then read by field name.
        val reply = runBlocking { app.apiComponent.subsApi.createSubscription(CreateSubsBody()).await() }
        assertEquals("s7", reply["id"])
        val request = takeRequest()
        assertEquals("POST", request.method)
        // This path uses YOUR_APP_ID, while the LannorenApi paths above use YOUR_APP_UID.
        assertEquals("/native/api/v19/apps/YOUR_APP_ID/take_away/subscriptions", request.path)
    }

    @Test
    fun appSpiceManagerHandsResultOrErrorToTheListenerOnTheMainThread() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A separate manager, started on the same api, so its callbacks can be observed here.
        val manager = AppSpiceManager(false).also { it.start(api) }
        var received: Any? = null
        var onMainThread = false
        serve("current_status" to "{\"title\":\"Busy\"}")
        manager.execute(ApiRequest { it.getCurrentStatus(1) }, object : BaseErrorRequestListener<Any>(activity) {
            override fun onRequestSuccess(result: Any) {
                // Records whether the callback ran on the main looper, which waitFor drives.
                onMainThread = Looper.myLooper() == Looper.getMainLooper()
                received = result
            }
        })
        waitFor { received != null }
        assertTrue(onMainThread)

        // A 422 reply with an error field should reach onRequestFailure.
        serve("current_status" to MockResponse().setResponseCode(422).setBody("{\"error\":\"Gadget is closed\"}"))
        var failed = false
        manager.execute(ApiRequest { it.getCurrentStatus(1) }, object : BaseErrorRequestListener<Any>(activity) {
            override fun onRequestSuccess(result: Any) = fail("no success expected")
            override fun onRequestFailure(e: Exception) {
                // Calling super keeps the base handling, which is expected to show the toast
                // checked below.
                super.onRequestFailure(e)
                failed = true
            }
        })
        waitFor { failed }
        assertEquals("Gadget is closed", ShadowToast.getTextOfLatestToast())
    }
}
