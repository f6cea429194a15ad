/*
 * Runs the status screen in a Robolectric ThemedActivity against canned JSON answers. A gadget row
 * with id 3 is written to the content Realm, and the status component is bound to gadget 3. The
 * activity is then opened on StatusMainFragment. The test checks that the current status title,
 * card color and screen title appear. It then picks the second entry of the change dialog and
 * checks the updated screen and the body of the request that follows.
 */
package com.lannoren.appmakerstorenative.gadgets.status

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import com.google.gson.Gson
import com.lannoren.appmakerstorenative.AppTest
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.ThemedActivity
import com.lannoren.appmakerstorenative.data.realm.RealmGadget
import com.lannoren.appmakerstorenative.managers.RealmUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class StatusGadgetTest : AppTest() {

    @Test
    fun showsTheCurrentStatusAndSetsTheChosenOne() {
        serve("current_status" to "{\"id\":1,\"title\":\"Open\",\"color\":\"#00FF00\"}",
            "all_statuses" to "{\"statuses\":[{\"id\":1,\"title\":\"Open\",\"color\":\"#00FF00\"},{\"id\":2,\"title\":\"Closed\",\"color\":\"#FF0000\"}]}",
            "set_status" to "{}")
        val gadget = Gson().fromJson("{\"id\":3,\"title\":\"Our status\",\"type\":\"status\"}", RealmGadget::class.java)
        RealmUtils.getContentRealm().executeTransaction { it.insertOrUpdate(gadget) }
        // Set before the activity is built; its gadget id 3 is the same id as the stored row and
        // the intent extra.
        app.statusComponent = StatusComponent(app.apiComponent.api, 3)
        val intent = ThemedActivity.getStartIntent(Robolectric.buildActivity(ThemedActivity::class.java).get(),
            StatusMainFragment::class.java.name, Bundle().apply { putLong("gadget_id", 3) })
        val activity = Robolectric.buildActivity(ThemedActivity::class.java, intent).setup().get()
        val status = activity.findViewById<TextView>(R.id.statusTextView)
        val card = activity.findViewById<CardView>(R.id.cardStatusHeader)

        waitFor { status.text.toString() == "Open" }
        // The served color #00FF00 equals Color.GREEN, so the card has taken the current status
        // color.
        assertEquals(Color.GREEN, card.cardBackgroundColor.defaultColor)
        assertEquals("Our status", activity.title)
        // Consumes the request made by the first load, so the takeRequest calls after the click
        // see only later requests.
        takeRequest()

        activity.findViewById<TextView>(R.id.changeStatusBtn).performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(2, dialog.listView.adapter.count)
        // Position 1 is the second served status, Closed with #FF0000, which equals Color.RED.
        dialog.listView.performItemClick(null, 1, 0)
        waitFor { status.text.toString() == "Closed" }
        assertEquals(Color.RED, card.cardBackgroundColor.defaultColor)
        // The first request after the click is skipped; the one after it must carry the chosen id
        // 2 as status_id.
        takeRequest()
        assertEquals("{\"status_id\":2}", takeRequest().body.readUtf8())
    }
}
