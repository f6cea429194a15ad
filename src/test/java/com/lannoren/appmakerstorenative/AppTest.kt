package com.lannoren.appmakerstorenative

import android.os.Looper
import com.lannoren.appmakerstorenative.data.network.ApiComponent
import com.lannoren.appmakerstorenative.data.user_realm.SessionToken
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.AfterClass
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * Runs the app under Robolectric against a storefront on 127.0.0.1 (MockWebServer), which the
 * endpoint setting points at before the app starts.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        lateinit var server: MockWebServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = MockWebServer()
            server.start()
            System.setProperty(ApiComponent.ENDPOINT_PROPERTY, server.url("/").toString())
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.shutdown()
        }
    }

    val app: AMSApplication
        get() = RuntimeEnvironment.getApplication() as AMSApplication

    @Before
    fun resetState() {
        SessionToken.clearStaticToken()
        while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
            // requests of an earlier test
        }
        serve()
    }

    /**
     * Answers each request by the first route whose path part its path contains: a JSON body, or
     * a MockResponse; anything else is a 404.
     */
    fun serve(vararg routes: Pair<String, Any>) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val reply = routes.firstOrNull { request.path!!.contains(it.first) }?.second
                return reply as? MockResponse
                    ?: reply?.let { MockResponse().setBody(it as String) }
                    ?: MockResponse().setResponseCode(404)
            }
        }
    }

    fun takeRequest(): RecordedRequest = server.takeRequest(5, TimeUnit.SECONDS) ?: error("no request reached the server")

    /**
     * Runs the main looper until the condition holds (requests run on other threads).
     */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("condition not met in time")
            Thread.sleep(10)
        }
    }
}
