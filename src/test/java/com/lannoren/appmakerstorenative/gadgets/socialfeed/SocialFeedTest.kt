/*
 * Runs the social feed gadget against the mock server. The tests list all posts for gadget 6,
 * like, comment, create a post, switch to posts from followed users and show a load error, and
 * round-trip a post through a Parcel. openFeed builds the feed's ThemedActivity from the arguments
 * that SocialfeedMainFragment.newInstance makes and checks that opening it also launched
 * LoginActivity. Screens started for a result are built from their recorded intents and hand their
 * results back through receiveResult. row measures and lays out the RecyclerView so that its rows
 * exist.
 */
package com.lannoren.appmakerstorenative.gadgets.socialfeed

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.Window
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lannoren.appmakerstorenative.AppTest
import com.lannoren.appmakerstorenative.LoginActivity
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.ThemedActivity
import com.lannoren.appmakerstorenative.gadgets.dogpal.NewsfeedFollowingFragment
import com.lannoren.appmakerstorenative.gadgets.dogpal.model.NewsfeedItem
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SocialFeedTest : AppTest() {

    /**
     * Two posts; the second has no author.
     */
    private val posts = "[{\"id\":1,\"text\":\"Hello\",\"author\":{\"id\":2,\"name\":\"Ann\"},\"likes_count\":3}," +
            "{\"id\":4,\"text\":\"World\",\"likes_count\":0}]"

    private fun openFeed(): ThemedActivity {
        // newInstance is called only for its arguments; the 6 passed to it appears as gadgets/6 in
        // the request path.
        val arguments = SocialfeedMainFragment.newInstance(false, 6).requireArguments()
        val intent = ThemedActivity.getStartIntent(Robolectric.buildActivity(ThemedActivity::class.java).get(),
            SocialfeedMainFragment::class.java.name, arguments)
        return Robolectric.buildActivity(ThemedActivity::class.java, intent).setup().get().also {
            assertEquals(LoginActivity::class.java.name, shadowOf(it).nextStartedActivity.component!!.className)
        }
    }

    private fun ThemedActivity.row(position: Int): View {
        val feed = findViewById<RecyclerView>(R.id.rvFeed)
        feed.measure(0, 0)
        // Robolectric lays nothing out by itself; a 1000 by 2000 box gives both rows view holders.
        feed.layout(0, 0, 1000, 2000)
        return feed.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private val ThemedActivity.feedSize get() = findViewById<RecyclerView>(R.id.rvFeed).adapter!!.itemCount

    @Test
    fun allPostsAreListedLikedAndUpdatedFromComments() {
        serve("all_posts" to posts, "toggle_like" to "{\"item\":{\"id\":1,\"text\":\"Hello\",\"likes_count\":4,\"liked\":true}}")
        val activity = openFeed()
        waitFor { activity.feedSize == 2 }
        assertEquals("/native/api/v19/apps/YOUR_APP_UID/gadgets/6/dog_pal/all_posts?page=1&per_page=50", takeRequest().path)
        assertEquals("Ann", activity.row(0).findViewById<TextView>(R.id.tvAuthor).text.toString())
        assertEquals("3", activity.row(0).findViewById<TextView>(R.id.btnLike).text.toString())

        // Liking sends the post id. The row then takes likes_count 4 from the item in the response
        // and shows the count in the accent colour.
        activity.row(0).findViewById<View>(R.id.btnLike).performClick()
        waitFor { activity.row(0).findViewById<TextView>(R.id.btnLike).text.toString() == "4" }
        assertEquals(activity.getColor(R.color.accent), activity.row(0).findViewById<TextView>(R.id.btnLike).currentTextColor)
        assertEquals("{\"post_id\":1}", takeRequest().body.readUtf8())

        // Comment on the second post opens its comments screen. Sending posts post_id 4 with the
        // text, and the screen's result, handed back to the feed, sets that row's comment count to
        // 1.
        activity.row(1).findViewById<View>(R.id.btnComment).performClick()
        val comments = shadowOf(activity).nextStartedActivityForResult
        val commentsScreen = Robolectric.buildActivity(ThemedActivity::class.java, comments.intent).setup().get()
        serve("create_comment" to "{\"id\":8,\"text\":\"Nice\",\"author\":{\"name\":\"Bob\"}}")
        commentsScreen.findViewById<TextView>(R.id.etText).text = "Nice"
        commentsScreen.findViewById<View>(R.id.btnSend).performClick()
        waitFor { shadowOf(commentsScreen).resultIntent != null }
        assertEquals("{\"post_id\":4,\"text\":\"Nice\"}", takeRequest().body.readUtf8())
        val result = shadowOf(commentsScreen).resultIntent
        shadowOf(activity).receiveResult(comments.intent, Activity.RESULT_OK, result)
        // Idling applies the returned result to the list before the row is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", activity.row(1).findViewById<TextView>(R.id.tvComments).text.toString())
    }

    @Test
    fun newPostIsCreatedAndTheFeedReloads() {
        serve("all_posts" to "[]", "create_post" to "")
        val activity = openFeed()
        // An empty first page shows the empty view. That load's request is taken and dropped, so
        // the next one read is create_post.
        waitFor { activity.findViewById<View>(android.R.id.empty).visibility == View.VISIBLE }
        takeRequest()
        shadowOf(activity).clickMenuItem(R.id.menu_item_add_post)
        val create = shadowOf(activity).nextStartedActivityForResult
        val createScreen = Robolectric.buildActivity(ThemedActivity::class.java, create.intent).setup().get()
        createScreen.findViewById<TextView>(R.id.etText).text = "New"
        // The responses are replaced so the reload after posting finds two posts.
        serve("all_posts" to posts, "create_post" to "")
        createScreen.findViewById<View>(R.id.btnSend).performClick()
        waitFor { createScreen.isFinishing }
        assertEquals("{\"text\":\"New\"}", takeRequest().body.readUtf8())
        // Handing RESULT_OK back to the feed makes it reload, so the list grows from 0 to 2.
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, Intent())
        waitFor { activity.feedSize == 2 }
    }

    @Test
    fun switchShowsFollowedPostsUnderTheFollowedListAndGoesBackToAllPosts() {
        val followed = "[{\"id\":9,\"text\":\"Followed\",\"author\":{\"id\":2,\"name\":\"Ann\"}}]"
        serve("all_posts" to posts, "followers_posts" to followed, "current_user_followers" to "[{\"id\":2,\"name\":\"Ann\"}]")
        val activity = openFeed()
        waitFor { activity.feedSize == 2 }
        val switch = shadowOf(activity).optionsMenu.findItem(R.id.menu_item_switch_type)
        // The switch item is visible. Selecting it through onMenuItemSelected changes its icon to
        // people and opens the list of followed users.
        assertTrue(switch.isVisible)
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, switch)
        assertEquals(R.drawable.ic_ams_people, shadowOf(switch.icon).createdFromResId)

        val list = Robolectric.buildActivity(ThemedActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val members = list.get().supportFragmentManager.findFragmentById(R.id.container) as NewsfeedFollowingFragment
        // The followed-users list loads one member from current_user_followers. Leaving and
        // destroying it returns to the feed, which then shows the single post from
        // followers_posts.
        waitFor { (members.view as ListView).adapter?.count == 1 }
        list.get().onBackPressed()
        list.pause().stop().destroy()
        waitFor { activity.feedSize == 1 }
        assertEquals("Followed", activity.row(0).findViewById<TextView>(R.id.tvText).text.toString())

        // Selecting the switch again restores the world icon and reloads all posts.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, switch)
        assertEquals(R.drawable.ic_ams_world, shadowOf(switch.icon).createdFromResId)
        waitFor { activity.feedSize == 2 }
    }

    @Test
    fun failedLoadShowsTheError() {
        // A 500 on the first page gives the generic request-error toast and leaves the empty view
        // up.
        serve("all_posts" to MockResponse().setResponseCode(500))
        val activity = openFeed()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.error_request_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.findViewById<View>(android.R.id.empty).visibility)
    }

    @Test
    fun postSurvivesAParcel() {
        val item = Gson().fromJson("{\"id\":1,\"text\":\"Hi\",\"comments\":[{\"text\":\"c\"}]}", NewsfeedItem::class.java)
        // The parcel is rewound to position 0 before being read back; the nested comment list has
        // to survive the round trip.
        val parcel = android.os.Parcel.obtain().apply { writeParcelable(item, 0); setDataPosition(0) }
        val copy = parcel.readParcelable<NewsfeedItem>(NewsfeedItem::class.java.classLoader)!!
        assertEquals("c", copy.comments!![0].text)
    }
}
