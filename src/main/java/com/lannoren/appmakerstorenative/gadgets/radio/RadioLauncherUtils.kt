/*
 * Builds the ongoing notification for the radio streaming service, with its icon, status text and
 * buttons chosen by playback state. One call assembles two service PendingIntents (play/pause
 * toggle and stop), a custom RemoteViews layout wired to them, and a content intent that opens the
 * app. The STATE_ constants are the only values the `when` branches on, and the same ids are
 * reused as the notification is rebuilt on each state change.
 */
package com.lannoren.appmakerstorenative.gadgets.radio

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.utils.LauncherUtils

object RadioLauncherUtils : LauncherUtils() {

    const val STATE_LOADING = 1
    const val STATE_PLAY = 2
    const val STATE_PAUSE = 3
    const val STATE_STOP = 4

    /**
     * Fixed id, so posting a new notification with it replaces the previous one instead of adding
     * another.
     */
    const val PLAY_NOTIFICATION_ID = 10

    /**
     * Returns a fresh Notification each call. The caller must post it, and a null radioTitle
     * leaves the title and the layout's title view empty.
     */
    fun generatePlayNotification(context: Service, state: Int, radioTitle: String?): Notification {
        val builder = NotificationCompat.Builder(context, MediaStreamingService.CHANNEL_ID)
        val playPIntent: PendingIntent
        // API 31 and later refuse PendingIntents without a mutability flag, hence FLAG_IMMUTABLE
        // there. Older versions use FLAG_CANCEL_CURRENT so the old intent is replaced.
        playPIntent = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            PendingIntent.getService(
                context,
                0,
                MediaStreamingService.getPausePlayingIntent(context),
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getService(
                context,
                0,
                MediaStreamingService.getPausePlayingIntent(context),
                PendingIntent.FLAG_CANCEL_CURRENT
            )
        }
        val stopPIntent: PendingIntent
        stopPIntent = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // Request code 1, unlike the 0 used for the play intent, keeps the two service
            // PendingIntents distinct, so neither overwrites the other.
            PendingIntent.getService(
                context,
                1,
                MediaStreamingService.getStopPlayingIntent(context),
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getService(
                context,
                1,
                MediaStreamingService.getStopPlayingIntent(context),
                PendingIntent.FLAG_CANCEL_CURRENT
            )
        }
        // Custom layout whose play and stop views fire the same intents as the notification
        // actions.
        val notificationView = RemoteViews(context.packageName, R.layout.notification_radio_gadget)
        notificationView.setOnClickPendingIntent(R.id.play, playPIntent)
        notificationView.setOnClickPendingIntent(R.id.stop, stopPIntent)
        val textId: Int
        // This default only survives into STATE_PAUSE. Every other branch overwrites it.
        var icon = R.drawable.ic_media_pause
        when (state) {
            // Loading shows the system download icon and an indeterminate progress bar, and adds
            // no buttons.
            STATE_LOADING -> {
                icon = android.R.drawable.stat_sys_download
                textId = R.string.notification_loading
                builder.setProgress(0, 0, true)
            }
            // While playing, the toggle button shows a pause image and the pause action sends
            // playPIntent, while the small icon becomes the play icon.
            STATE_PLAY -> {
                notificationView.setImageViewResource(R.id.play, R.drawable.ic_media_pause)
                builder.addAction(
                    R.drawable.ic_media_pause,
                    context.getText(R.string.notification_radio_button_pause),
                    playPIntent
                )
                    .addAction(
                        R.drawable.ic_media_stop,
                        context.getText(R.string.notification_radio_button_stop),
                        stopPIntent
                    )
                textId = R.string.notification_playing
                icon = R.drawable.ic_media_play
            }
            STATE_PAUSE -> {
                // Paused mirrors playing: the toggle shows the play image and the small icon stays
                // ic_media_pause.
                notificationView.setImageViewResource(R.id.play, R.drawable.ic_media_play)
                builder.addAction(
                    R.drawable.ic_media_play,
                    context.getText(R.string.notification_radio_button_play),
                    playPIntent
                )
                    .addAction(
                        R.drawable.ic_media_stop,
                        context.getText(R.string.notification_radio_button_stop),
                        stopPIntent
                    )
                textId = R.string.notification_paused
            }
            else -> {
                // STATE_STOP and any unknown value land here, with the system play icon, the
                // "playing" text and no action buttons.
                icon = android.R.drawable.ic_media_play
                textId = R.string.notification_playing
            }
        }
        notificationView.setTextViewText(R.id.tvTitle, radioTitle)
        notificationView.setTextViewText(R.id.tvDescription, context.getString(textId))
        // Tapping the notification body opens the app's launch activity. FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing matching intent.
        val contentPendingIntent =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                PendingIntent.getActivity(
                    context, 0, getLaunchIntent(context),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            } else {
                PendingIntent.getActivity(
                    context, 0, getLaunchIntent(context),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        val text: String = context.getString(textId)
        builder.setTicker(text) // accessibility, etc
            .setContentText(text)
            .setContentTitle(radioTitle)
            .setSmallIcon(icon)
            .setAutoCancel(false)
            .setOngoing(true)
            .setContentIntent(contentPendingIntent)
        // the loading state shows the standard layout with its progress bar
        if (state != STATE_LOADING) {
            builder.setContent(notificationView)
        }
        return builder.build()
    }

}
