/*
 * A started service driven by the intents its companion builds; onStartCommand routes them by
 * action. Play releases any earlier player and records the station id and title. It then goes to
 * LOADING, prepares a new MediaPlayer asynchronously and starts it once prepared. It also starts a
 * daemon thread that reads stream titles. Every status change goes through setStatus, which
 * refreshes the foreground notification and broadcasts the status tagged with the station id.
 * Errors broadcast an error and then stop. status and contentId are shared with the title thread,
 * which quits when either moves away from its station.
 */
package com.lannoren.appmakerstorenative.gadgets.radio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lannoren.appmakerstorenative.R
import java.io.DataInputStream
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread

/**
 * Plays a radio stream in the foreground with RadioLauncherUtils' notification, and broadcasts
 * through LocalBroadcastManager its status (1 = playing), errors and the stream's ICY title.
 */
class MediaStreamingService : Service() {

    companion object {
        private const val ACTION_PLAY = "com.lannoren.appmakerstorenative.radio.PLAY"
        private const val ACTION_PAUSE = "com.lannoren.appmakerstorenative.radio.PAUSE"
        private const val ACTION_STOP = "com.lannoren.appmakerstorenative.radio.STOP"
        private const val ACTION_STATUS = "com.lannoren.appmakerstorenative.radio.STATUS"
        private const val EXTRA_URL = "url"
        private const val EXTRA_ID = "id"
        private const val EXTRA_TITLE = "title"
        const val CHANNEL_ID = "com.lannoren.appKittenDAmourRadiomuted_notification_channel"
        /**
         * These are the values sent under RadioStatusReceiver.EXTRA_STATUS.
         */
        const val STATUS_STOPPED = 0
        const val STATUS_PLAYING = 1
        const val STATUS_PAUSED = 2
        const val STATUS_LOADING = 3

        fun getStartServiceAndPlayIntent(context: Context, url: String, id: Long, title: String?): Intent =
            Intent(context, MediaStreamingService::class.java).setAction(ACTION_PLAY)
                .putExtra(EXTRA_URL, url).putExtra(EXTRA_ID, id).putExtra(EXTRA_TITLE, title)

        fun getPausePlayingIntent(context: Context): Intent =
            Intent(context, MediaStreamingService::class.java).setAction(ACTION_PAUSE)

        fun getStopPlayingIntent(context: Context): Intent =
            Intent(context, MediaStreamingService::class.java).setAction(ACTION_STOP)

        fun getStatusAsync(context: Context) {
            // The answer comes back as a status broadcast, not as a return value.
            context.startService(Intent(context, MediaStreamingService::class.java).setAction(ACTION_STATUS))
        }
    }

    /**
     * Moves title broadcasts from the reader thread onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    /**
     * Written on the main thread and read by the title thread's loop, so each new value must be
     * seen there.
     */
    @Volatile
    private var status = STATUS_STOPPED
    @Volatile
    private var contentId = RadioDetailsFragment.NOTHING_PLAYING
    private var title: String? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from API 26 on. This one must exist before the first
        // startForeground notification on those versions. Low importance shows the notification
        // without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // The !! throws for a play intent without a URL. A missing id reads as 0.
            ACTION_PLAY -> play(intent.getStringExtra(EXTRA_URL)!!, intent.getLongExtra(EXTRA_ID, 0), intent.getStringExtra(EXTRA_TITLE))
            ACTION_PAUSE -> togglePause()
            ACTION_STOP -> stop()
            ACTION_STATUS -> broadcastStatus()
        }
        // After the process is killed, the system does not recreate the service by itself.
        return START_NOT_STICKY
    }

    private fun play(url: String, id: Long, radioTitle: String?) {
        // The earlier stream's player is released first, so only one stream plays at a time.
        player?.release()
        // Changing the id ends the previous title thread: its loop sees a different id at its next
        // check and exits.
        contentId = id
        title = radioTitle
        // Listeners hear LOADING and the notification appears before preparation finishes.
        setStatus(STATUS_LOADING, RadioLauncherUtils.STATE_LOADING)
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        mediaPlayer.setOnPreparedListener {
            it.start()
            setStatus(STATUS_PLAYING, RadioLauncherUtils.STATE_PLAY)
        }
        mediaPlayer.setOnErrorListener { _, _, _ ->
            fail()
            // Returning true marks the error as handled, so MediaPlayer does not also call a
            // completion listener.
            true
        }
        // setDataSource throws for a URL it cannot use. That case fails at once and starts no
        // title thread.
        try {
            mediaPlayer.setDataSource(url)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            fail()
            return
        }
        // Titles come over a second connection to the same URL, opened alongside the player's own.
        readStreamTitle(url, id)
    }

    private fun togglePause() {
        // Does nothing without a player. In LOADING or STOPPED neither branch matches, so the call
        // is ignored.
        val player = player ?: return
        if (status == STATUS_PLAYING) {
            player.pause()
            setStatus(STATUS_PAUSED, RadioLauncherUtils.STATE_PAUSE)
        } else if (status == STATUS_PAUSED) {
            player.start()
            setStatus(STATUS_PLAYING, RadioLauncherUtils.STATE_PLAY)
        }
    }

    private fun stop() {
        player?.release()
        player = null
        // Set directly rather than through setStatus, so no new notification is posted. The
        // STOPPED value also ends the title thread's loop.
        status = STATUS_STOPPED
        broadcastStatus()
        // The STOPPED broadcast goes out before the notification is removed and the service ends.
        stopForeground(true)
        stopSelf()
    }

    private fun fail() {
        // Listeners get EVENT_ERROR first and then a STOPPED status, both tagged with the failed
        // station's id, because stop does not reset contentId.
        broadcast(Intent().putExtra(RadioStatusReceiver.EXTRA_EVENT, RadioStatusReceiver.EVENT_ERROR))
        stop()
    }

    private fun setStatus(newStatus: Int, notificationState: Int) {
        status = newStatus
        // Posting under the same notification id replaces the earlier notification and keeps the
        // service in the foreground.
        startForeground(RadioLauncherUtils.PLAY_NOTIFICATION_ID,
            RadioLauncherUtils.generatePlayNotification(this, notificationState, title))
        broadcastStatus()
    }

    private fun broadcastStatus() {
        broadcast(Intent().putExtra(RadioStatusReceiver.EXTRA_EVENT, RadioStatusReceiver.EVENT_STATUS)
            .putExtra(RadioStatusReceiver.EXTRA_STATUS, status))
    }

    private fun broadcast(intent: Intent) {
        intent.action = RadioStatusReceiver.ACTION_MEDIA_STREAMING_EVENT
        // Every event carries the current station id, which RadioStatusReceiver passes on to its
        // status and error callbacks.
        intent.putExtra(RadioStatusReceiver.EXTRA_ID, contentId)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Reads the stream's ICY metadata (asked with Icy-MetaData: 1; a block every icy-metaint bytes)
     * and broadcasts each StreamTitle while this station plays.
     */
    private fun readStreamTitle(url: String, id: Long) = thread(isDaemon = true) {
        try {
            val connection = URL(url).openConnection()
            // Request headers must be set before the connection is made, and reading the response
            // header below is what connects it.
            connection.setRequestProperty("Icy-MetaData", "1")
            val metaInt = connection.getHeaderFieldInt("icy-metaint", 0)
            // A stream without an icy-metaint header gives 0, so the thread ends and no titles are
            // sent.
            if (metaInt <= 0) return@thread
            DataInputStream(connection.getInputStream()).use { input ->
                val audio = ByteArray(metaInt)
                while (contentId == id && status != STATUS_STOPPED) {
                    input.readFully(audio)
                    // The length byte counts 16-byte units. For example, a byte of 2 means 32
                    // bytes follow, and a byte of 0 means an empty block with no title.
                    val metadata = ByteArray(input.readUnsignedByte() * 16)
                    input.readFully(metadata)
                    // Kotlin decodes the bytes as UTF-8. The lazy match stops at the first "';",
                    // so "StreamTitle='A - B';StreamUrl='';" yields "A - B".
                    Regex("StreamTitle='(.*?)';").find(String(metadata))?.let { match ->
                        mainHandler.post {
                            broadcast(Intent().putExtra(RadioStatusReceiver.EXTRA_EVENT, RadioStatusReceiver.EVENT_TITLE)
                                .putExtra(RadioStatusReceiver.EXTRA_TITLE, match.groupValues[1]))
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // no title from this stream
        }
    }

    override fun onDestroy() {
        // Releases the player when the system destroys the service without a stop intent.
        player?.release()
        player = null
        super.onDestroy()
    }
}
