/*
 * A BroadcastReceiver that takes three callbacks. It reads the station id, which defaults to
 * NOTHING_PLAYING, and routes each intent by its event code. A missing or unknown code reads as -1
 * and is ignored. MediaStreamingService sends these events under ACTION_MEDIA_STREAMING_EVENT
 * through LocalBroadcastManager.
 */
package com.lannoren.appmakerstorenative.gadgets.radio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Turns MediaStreamingService's local broadcasts into status, error and title callbacks.
 */
class RadioStatusReceiver(
    private val onStatusChanged: (Int, Long) -> Unit,
    private val onError: (Long) -> Unit,
    private val onTitleChanged: (String) -> Unit
) : BroadcastReceiver() {

    companion object {
        const val ACTION_MEDIA_STREAMING_EVENT = "com.lannoren.appmakerstorenative.MEDIA_STREAMING_EVENT"
        const val EXTRA_EVENT = "event"
        const val EXTRA_STATUS = "status"
        const val EXTRA_ID = "id"
        const val EXTRA_TITLE = "title"
        const val EVENT_STATUS = 0
        const val EVENT_ERROR = 1
        const val EVENT_TITLE = 2
    }

    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getLongExtra(EXTRA_ID, RadioDetailsFragment.NOTHING_PLAYING)
        when (intent.getIntExtra(EXTRA_EVENT, -1)) {
            // A missing status reads as STOPPED.
            EVENT_STATUS -> onStatusChanged(intent.getIntExtra(EXTRA_STATUS, MediaStreamingService.STATUS_STOPPED), id)
            EVENT_ERROR -> onError(id)
            // The title callback gets no station id, and a missing title arrives as an empty
            // string.
            EVENT_TITLE -> onTitleChanged(intent.getStringExtra(EXTRA_TITLE).orEmpty())
        }
    }
}
