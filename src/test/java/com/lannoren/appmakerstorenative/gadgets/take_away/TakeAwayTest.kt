/*
 * Runs TakeAwayActivity for a take-away gadget with id 9. Before each test, a gadget row with
 * showBottomBar set is written to the content Realm, and canned JSON is served for the products,
 * the cart and the order history. One test opens the products screen and moves to the cart and
 * then the history through the bottom bar, checking the rows, totals and which button is selected.
 * The other test starts the activity through startFromCart and checks that a new intent with a
 * payment return address reloads the cart.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.lannoren.appmakerstorenative.AppTest
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.data.realm.RealmGadget
import com.lannoren.appmakerstorenative.gadgets.take_away.activity.TakeAwayActivity
import com.lannoren.appmakerstorenative.gadgets.take_away.cart.TakeAwayCartFragment
import com.lannoren.appmakerstorenative.managers.RealmUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class TakeAwayTest : AppTest() {

    /**
     * Two products priced 9.5 and 4 whose sum, 13.5, matches the served cart total; the same array
     * fills both the product list and the cart items.
     */
    private val products = "[{\"id\":1,\"title\":\"Pizza\",\"price\":9.5},{\"id\":2,\"title\":\"Soup\",\"price\":4}]"

    @Before
    fun shop() {
        val gadget = Gson().fromJson("{\"id\":9,\"title\":\"Shop\",\"type\":\"take_away\",\"showBottomBar\":true}", RealmGadget::class.java)
        RealmUtils.getContentRealm().executeTransaction { it.insertOrUpdate(gadget) }
        serve("tabs.json" to "{\"items\":$products}", "cart.json" to "{\"id\":1,\"total\":13.5,\"items\":$products}",
            "period/all.json" to "{\"orders\":[{\"id\":77,\"total\":20}]}")
    }

    /**
     * Reads the row texts of whatever list is in lvItems at the moment, giving an empty list while
     * the view or its adapter is absent, so waitFor conditions can poll it before loading ends.
     */
    private fun TakeAwayActivity.rows(): List<String> {
        val list = findViewById<ListView>(R.id.lvItems) ?: return emptyList()
        return (0 until (list.adapter?.count ?: 0)).map { list.adapter.getItem(it).toString() }
    }

    private fun TakeAwayActivity.selected(id: Int) = findViewById<View>(id).isSelected

    @Test
    fun productsCartAndHistoryOpenFromTheBottomBar() {
        val intent = TakeAwayActivity.getStartIntent(app, TakeAwayMainFragment::class.java.name, Bundle().apply { putLong("gadget_id", 9) })
        val activity = Robolectric.buildActivity(TakeAwayActivity::class.java, intent).setup().get()
        waitFor { activity.rows().size == 2 }
        // The price 9.5 is shown with two decimals, as 9.50, after the title and two spaces.
        assertEquals("Pizza  9.50", activity.rows()[0])
        assertEquals("Shop", activity.title)
        // The count in the button is the number of served cart items, two here.
        waitFor { activity.findViewById<TextView>(R.id.btnCart).text.toString() == "Cart (2)" }
        assertTrue(activity.selected(R.id.btnProducts))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottomBar).visibility)

        activity.findViewById<View>(R.id.btnCart).performClick()
        waitFor { activity.findViewById<TextView>(R.id.tvTotal).text.toString() == "Total: 13.50" }
        assertEquals(listOf("Pizza  9.50", "Soup  4.00"), activity.rows())
        assertTrue(activity.selected(R.id.btnCart))

        activity.findViewById<View>(R.id.btnHistory).performClick()
        // The single served order, id 77 with total 20, is shown as one row with the total
        // formatted as 20.00.
        waitFor { activity.rows() == listOf("Order #77 20.00") }
        assertTrue(activity.selected(R.id.btnHistory))
    }

    @Test
    fun startFromCartOpensTheCartAndAPaymentReturnReloadsIt() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TakeAwayActivity.startFromCart(caller, 9)
        val started = shadowOf(caller).nextStartedActivity
        val controller = Robolectric.buildActivity(TakeAwayActivity::class.java, started).setup()
        val activity = controller.get()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is TakeAwayCartFragment)
        assertTrue(activity.selected(R.id.btnCart))
        waitFor { activity.rows().size == 2 }
        // Drains every request left by the first loads, waiting up to 100 ms for each, so the next
        // takeRequest sees only the reload.
        while (server.takeRequest(100, java.util.concurrent.TimeUnit.MILLISECONDS) != null) {
            // the first loads
        }

        waitFor { activity.findViewById<TextView>(R.id.btnCart).text.toString() == "Cart (2)" }

        // An empty cart with total 0 replaces the earlier answer, so the reload can be told apart
        // from the first load.
        serve("cart.json" to "{\"id\":1,\"total\":0,\"items\":[]}")
        // Delivers the started intent again, now with a payment return address, as a new intent to
        // the running activity.
        controller.newIntent(Intent(started).setData(Uri.parse("app://payment/done")))
        assertTrue(takeRequest().path!!.contains("/take_away/cart.json"))
        waitFor { activity.rows().isEmpty() }
        // With no items in the cart, the button shows no count.
        assertEquals("Cart", activity.findViewById<TextView>(R.id.btnCart).text.toString())
    }
}
