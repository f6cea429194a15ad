/*
 * Checks that MainActivity fetches the app content and lists the gadgets by title. It also checks
 * that their items are stored in the content realm and that each gadget opens in its host activity
 * with the fragment name and gadget id. A second test checks that a failed fetch toasts the
 * request error and still lists the gadgets already in realm.
 */
package com.lannoren.appmakerstorenative

import android.widget.ListView
import com.lannoren.appmakerstorenative.gadgets.radio.RadioListFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayMainFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.activity.TakeAwayActivity
import com.lannoren.appmakerstorenative.data.realm.RealmGadget
import com.lannoren.appmakerstorenative.data.user_realm.SessionToken
import com.lannoren.appmakerstorenative.managers.RealmUtils
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {

    /**
     * Three gadgets: a radio with one item, a status gadget, and a take-away shop with the bottom
     * bar on.
     */
    private val content = "{\"gadgets\":[" +
            "{\"id\":1,\"title\":\"Radio\",\"type\":\"radio\",\"radio_items\":[{\"id\":11,\"gadget_id\":1,\"title\":\"Jazz FM\"}]}," +
            "{\"id\":2,\"title\":\"Status\",\"type\":\"status\"}," +
            "{\"id\":4,\"title\":\"Shop\",\"type\":\"take_away\",\"show_bottom_bar\":true}]}"

    /**
     * A list without an adapter gives an empty list, so waitFor keeps polling until the content is
     * shown.
     */
    private fun ListView.titles() = (0 until (adapter?.count ?: 0)).map { adapter.getItem(it).toString() }

    @Test
    fun loadsTheContentListsTheGadgetsAndOpensEachInItsHost() {
        serve("YOUR_APP_UID.json" to content)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(android.R.id.list)
        // Waits until all three titles show in the order of the JSON array.
        waitFor { list.titles() == listOf("Radio", "Status", "Shop") }
        // The whole path is compared, query included, and session_id must equal the token the app
        // holds now.
        assertEquals("/native/api/v19/apps/YOUR_APP_UID.json?session_id=" + SessionToken.getSessionToken(), takeRequest().path)
        // The content includes a status gadget, and the application is expected to have a status
        // component.
        assertNotNull(app.statusComponent)
        // One radio item stored under gadget 1 shows that radio_items reached the content realm.
        assertEquals(1L, RealmUtils.getContentRealm().where(com.lannoren.appmakerstorenative.data.gadget_item.RealmRadioItem::class.java)
            .equalTo("gadgetId", 1L).count())

        // Position 0 is Radio, which should start ThemedActivity with RadioListFragment's name and
        // gadget id 1 in the bundle.
        list.performItemClick(null, 0, 0)
        var started = shadowOf(activity).nextStartedActivity
        assertEquals(ThemedActivity::class.java.name, started.component!!.className)
        assertEquals(RadioListFragment::class.java.name, started.getStringExtra(BaseGadgetActivity.EXTRA_FRAGMENT_NAME))
        assertEquals(1L, started.getBundleExtra(BaseGadgetActivity.EXTRA_BUNDLE)!!.getLong("gadget_id"))

        // Position 2 is the take_away gadget, which should start TakeAwayActivity with the main
        // take-away fragment instead.
        list.performItemClick(null, 2, 0)
        started = shadowOf(activity).nextStartedActivity
        assertEquals(TakeAwayActivity::class.java.name, started.component!!.className)
        assertEquals(TakeAwayMainFragment::class.java.name, started.getStringExtra(BaseGadgetActivity.EXTRA_FRAGMENT_NAME))
        assertEquals(4L, started.getBundleExtra(BaseGadgetActivity.EXTRA_BUNDLE)!!.getLong("gadget_id"))
    }

    @Test
    fun failedLoadShowsTheErrorAndWhatRealmHolds() {
        // Stores a gadget before launch, so after the failed fetch the list can only come from
        // realm.
        val stored = com.google.gson.Gson().fromJson("{\"id\":4,\"title\":\"Shop\",\"type\":\"take_away\"}", RealmGadget::class.java)
        RealmUtils.getContentRealm().executeTransaction { it.insertOrUpdate(stored) }
        serve("YOUR_APP_UID.json" to MockResponse().setResponseCode(500))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(android.R.id.list)
        waitFor { list.titles() == listOf("Shop") }
        // The latest toast must be the generic request-error string.
        assertEquals(activity.getString(R.string.error_request_error), ShadowToast.getTextOfLatestToast())
    }
}
