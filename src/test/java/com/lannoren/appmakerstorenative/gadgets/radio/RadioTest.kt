/*
 * Covers the radio gadget from the station list to the streaming service. stationList stores a
 * radio gadget with its stations in the content Realm and opens RadioListFragment for gadget 1 in
 * a ThemedActivity. The list tests search it, open details, step between stations and survive
 * recreation. The player test follows the permission request, the start intent sent to
 * MediaStreamingService and the local broadcasts fed back to the screen. The service test runs the
 * real service against the mock server and reads the stream title from inline ICY metadata, and
 * the last test checks the notification built for each playback state.
 */
package com.lannoren.appmakerstorenative.gadgets.radio

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lannoren.appmakerstorenative.AppTest
import com.lannoren.appmakerstorenative.MainActivity
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.ThemedActivity
import com.lannoren.appmakerstorenative.data.realm.RealmGadget
import com.lannoren.appmakerstorenative.managers.RealmUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import okhttp3.mockwebserver.MockResponse

class RadioTest : AppTest() {

    /**
     * Two stations of gadget 1; the second has an empty urlOgg and a url ending in a space.
     */
    private val stationsJson = "[{\"id\":11,\"gadgetId\":1,\"title\":\"Jazz FM\",\"url\":\"http://127.0.0.1:1/jazz\"}," +
            "{\"id\":12,\"gadgetId\":1,\"title\":\"Rock FM\",\"url\":\"http://127.0.0.1:1/rock \",\"urlOgg\":\"\"}]"

    private fun openStationList(stations: String = stationsJson) = stationList(stations).get()

    /**
     * Returns the controller rather than the activity so a test can recreate it. The MainActivity
     * is only built, not set up, to supply a context for the start intent.
     */
    private fun stationList(stations: String = stationsJson): ActivityController<ThemedActivity> {
        val gadget = Gson().fromJson("{\"id\":1,\"title\":\"Radio\",\"type\":\"radio\",\"radioItems\":$stations}", RealmGadget::class.java)
        RealmUtils.getContentRealm().executeTransaction { it.insertOrUpdate(gadget) }
        val arguments = Bundle().apply { putLong("gadget_id", 1) }
        val intent = ThemedActivity.getStartIntent(Robolectric.buildActivity(MainActivity::class.java).get(), RadioListFragment::class.java.name, arguments)
        return Robolectric.buildActivity(ThemedActivity::class.java, intent).setup()
    }

    private fun ThemedActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ThemedActivity.clickStation(position: Int) {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        // Robolectric does not lay views out by itself. The list is measured and laid out in a
        // 1000 by 1000 box so view holders exist; otherwise findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Runs whatever the click posted to the main looper before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun stationListIsSearchedByTitleAndAClickOpensTheDetails() {
        val controller = stationList()
        val activity = controller.get()
        // Lets the list finish loading before it is inspected; the progress view is then hidden
        // and the title comes from the gadget.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(android.R.id.progress).visibility)
        assertEquals("Radio", activity.title)

        val search = shadowOf(activity).optionsMenu.getItem(0).actionView as SearchView
        // The lowercase query still matches the capitalized second title, leaving 1 row; clearing
        // it restores both rows before the click.
        search.setQuery("rock", false)
        assertEquals(1, list.adapter!!.itemCount)
        search.setQuery("", false)

        activity.clickStation(1)
        assertEquals("Rock FM", activity.text(R.id.stationName))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.previewRadioBtn).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.nextRadioBtn).visibility)

        // a rotation keeps the station that previous moved to
        activity.findViewById<View>(R.id.previewRadioBtn).performClick()
        // recreate rebuilds the activity as a configuration change would. The details come back on
        // the first station, with Previous hidden and Next shown.
        val rotated = controller.recreate().get()
        assertEquals("Jazz FM", rotated.text(R.id.stationName))
        assertEquals(View.GONE, rotated.findViewById<View>(R.id.previewRadioBtn).visibility)
        assertEquals(View.VISIBLE, rotated.findViewById<View>(R.id.nextRadioBtn).visibility)
    }

    @Test
    fun oneStationOpensItsDetailsAtOnce() {
        // With a single station the list is skipped and its details open at once, with no station
        // to step to in either direction.
        val activity = openStationList("[{\"id\":11,\"gadgetId\":1,\"title\":\"Jazz FM\",\"url\":\"http://127.0.0.1:1/jazz\"}]")
        assertEquals("Jazz FM", activity.text(R.id.stationName))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.previewRadioBtn).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.nextRadioBtn).visibility)
    }

    @Test
    fun playerAsksForThePermissionPlaysAndFollowsTheServiceBroadcasts() {
        val activity = openStationList()
        activity.clickStation(0)
        activity.findViewById<View>(R.id.playBtn).performClick()
        // Play first asks for READ_PHONE_STATE instead of starting playback.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])

        // refused once: Play shows the rationale, whose OK asks again, and the grant starts the station
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true)
        activity.findViewById<View>(R.id.playBtn).performClick()
        // The rationale dialog's OK asks again; the looper is idled so that second request is
        // recorded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app).clearStartedServices()
        // Started services were just cleared, so the service read next is the one started by this
        // hand-delivered grant, carrying the first station's url.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("http://127.0.0.1:1/jazz", shadowOf(app).nextStartedService.getStringExtra("url"))

        val broadcasts = LocalBroadcastManager.getInstance(activity)
        // Sends a streaming event as the service would, synchronously through
        // LocalBroadcastManager, so the screen has reacted before send returns.
        fun send(extras: Intent.() -> Unit) {
            broadcasts.sendBroadcastSync(Intent(RadioStatusReceiver.ACTION_MEDIA_STREAMING_EVENT).apply(extras))
        }
        // Event 0 is a status change for station 11. Status 0 keeps Play shown; status 1 swaps it
        // for Pause.
        send { putExtra("event", 0); putExtra("status", 0); putExtra("id", 11L) }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.playBtn).visibility)
        send { putExtra("event", 0); putExtra("status", 1); putExtra("id", 11L) }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pauseBtn).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.playBtn).visibility)
        // Event 2 carries the stream title. The screen splits it at the hyphen into artist and
        // song and keeps the spaces around the hyphen.
        send { putExtra("event", 2); putExtra("title", "Artist - Song") }
        assertEquals("Artist ", activity.text(R.id.artist))
        assertEquals(" Song", activity.text(R.id.song))

        // Pause shows Play again before any broadcast arrives; the paused status is then sent as
        // the service would send it.
        activity.findViewById<View>(R.id.pauseBtn).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.playBtn).visibility)
        send { putExtra("event", 0); putExtra("status", MediaStreamingService.STATUS_PAUSED); putExtra("id", 11L) }

        // Stepping to the second station and back returns to the first with Play shown, and Play
        // then starts the service with that station's url again.
        activity.findViewById<View>(R.id.nextRadioBtn).performClick()
        assertEquals("Rock FM", activity.text(R.id.stationName))
        activity.findViewById<View>(R.id.previewRadioBtn).performClick()
        assertEquals("Jazz FM", activity.text(R.id.stationName))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.playBtn).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pauseBtn).visibility)

        shadowOf(app).clearStartedServices()
        activity.findViewById<View>(R.id.playBtn).performClick()
        assertEquals("http://127.0.0.1:1/jazz", shadowOf(app).nextStartedService.getStringExtra("url"))
    }

    @Test
    fun servicePlaysPausesAndStopsWithItsNotificationAndBroadcastsTheStreamTitle() {
        // ICY metadata is padded with NUL bytes to a multiple of 16. With icy-metaint 4 the stream
        // is 4 audio bytes, then a length byte of 2, meaning 2 × 16 = 32 metadata bytes, then the
        // padded title.
        val metadata = "StreamTitle='Artist - Song';".padEnd(32, '\u0000')
        serve("jazz" to MockResponse().addHeader("icy-metaint", "4").setBody("abcd" + 2.toChar() + metadata))
        val url = server.url("/jazz").toString()
        // Registers the url with ShadowMediaPlayer, giving a 1000 ms duration and no preparation
        // delay, so the shadow player can open it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
        val statuses = mutableListOf<Int>()
        var title: String? = null
        // Collects every status (event 0) and the latest title (event 2) that the service
        // broadcasts locally.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.getIntExtra("event", -1) == 0) statuses.add(intent.getIntExtra("status", -1))
                if (intent.getIntExtra("event", -1) == 2) title = intent.getStringExtra("title")
            }
        }, IntentFilter(RadioStatusReceiver.ACTION_MEDIA_STREAMING_EVENT))
        val service = Robolectric.buildService(MediaStreamingService::class.java).create().get()

        service.onStartCommand(MediaStreamingService.getStartServiceAndPlayIntent(app, url, 11, "Jazz FM"), 0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // Idling lets the player prepare and start. The foreground notification then offers Pause
        // and shows the station name.
        assertEquals(MediaStreamingService.STATUS_PLAYING, statuses.last())
        var notification = shadowOf(service).lastForegroundNotification
        assertEquals("Pause", notification.actions[0].title)
        assertEquals("Jazz FM", notification.extras.getString("android.title"))
        // The title arrives asynchronously from reading the stream, so the test polls for it. The
        // request carried Icy-MetaData 1 to ask the server for inline metadata.
        waitFor { title != null }
        assertEquals("Artist - Song", title)
        assertEquals("1", takeRequest().getHeader("Icy-MetaData"))

        service.onStartCommand(MediaStreamingService.getPausePlayingIntent(app), 0, 2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MediaStreamingService.STATUS_PAUSED, statuses.last())
        notification = shadowOf(service).lastForegroundNotification
        assertEquals("Play", notification.actions[0].title)

        service.onStartCommand(MediaStreamingService.getStopPlayingIntent(app), 0, 3)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MediaStreamingService.STATUS_STOPPED, statuses.last())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun notificationShowsEachStateAndOpensTheApp() {
        val service = Robolectric.buildService(MediaStreamingService::class.java).create().get()
        fun notification(state: Int) = RadioLauncherUtils.generatePlayNotification(service, state, "Jazz FM")

        // Each state gets its own text, small icon and actions. Loading has no actions and
        // indeterminate progress; Playing and Paused offer the opposite control plus Stop; Stopped
        // has no actions.
        val loading = notification(RadioLauncherUtils.STATE_LOADING)
        assertEquals("Loading…", loading.extras.getString("android.text"))
        assertEquals(android.R.drawable.stat_sys_download, loading.smallIcon.resId)
        assertNull(loading.actions)
        assertTrue(loading.extras.getBoolean("android.progressIndeterminate"))

        val playing = notification(RadioLauncherUtils.STATE_PLAY)
        assertEquals("Playing", playing.extras.getString("android.text"))
        assertEquals(R.drawable.ic_media_play, playing.smallIcon.resId)
        assertEquals(listOf("Pause", "Stop"), playing.actions.map { it.title.toString() })

        val paused = notification(RadioLauncherUtils.STATE_PAUSE)
        assertEquals("Paused", paused.extras.getString("android.text"))
        assertEquals(R.drawable.ic_media_pause, paused.smallIcon.resId)
        assertEquals(listOf("Play", "Stop"), paused.actions.map { it.title.toString() })

        val stopped = notification(RadioLauncherUtils.STATE_STOP)
        assertEquals(android.R.drawable.ic_media_play, stopped.smallIcon.resId)
        assertNull(stopped.actions)

        val opened = shadowOf(playing.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
    }
}
