/*
 * Shows one radio station from a list, lets the user step to the previous or next station, and
 * plays or pauses it by sending intents to MediaStreamingService. The station list, index and
 * hide-navigation flag live in fields and are restored from saved state on recreation; radioItem
 * is set to dataResult[position] whenever either changes, and initViews redraws from them.
 * Playback state arrives through a RadioStatusReceiver registered on the local broadcast manager
 * from onResume to onPause. Its callbacks update mCurrentPlayingId, the play and pause buttons,
 * and the artist and song texts, or show an error. Play first passes a READ_PHONE_STATE permission
 * check, with dialogs for the rationale and for opening app settings.
 */
package com.lannoren.appmakerstorenative.gadgets.radio

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.data.gadget_item.RealmRadioItem
import com.lannoren.appmakerstorenative.gadgets.BaseRealmGadgetFragment
import com.lannoren.appmakerstorenative.utils.PermissionUtils

import io.reactivex.disposables.Disposable

/**
 * The list, position and flag are kept in fields. Only the gadget id is put into the arguments
 * bundle; the fields go into the saved state, and are read back when the framework recreates the
 * fragment through the constructor's defaults.
 */
class RadioDetailsFragment(private var dataResult: List<RealmRadioItem> = emptyList(),
                           private var position: Int = 0,
                           private var hideNextPreviewBtn: Boolean = false)
    : BaseRealmGadgetFragment() {

    companion object {
        /**
         * The list, position and flag go straight to the constructor; only the gadget id is
         * written to the arguments bundle.
         */
        fun newInstance(gadgetId: Long, dataResult: List<RealmRadioItem>, position: Int, hideNextPreviewBtn: Boolean): RadioDetailsFragment {
            val fragment = RadioDetailsFragment(dataResult, position, hideNextPreviewBtn)
            val arguments = Bundle()
            arguments.putLong("gadget_id", gadgetId)
            fragment.arguments = arguments

            return fragment
        }

        /**
         * Stored in mCurrentPlayingId for any status other than playing, so it is compared against
         * station ids and never matches a real one.
         */
        const val NOTHING_PLAYING: Long = -1
    }

    private lateinit var radioItem: RealmRadioItem
    private var mRadioReceiver: RadioStatusReceiver? = null
    private var disposable: Disposable? = null
    /**
     * Id of the station the service last reported as playing; it stays 0 until the first status
     * event arrives.
     */
    private var mCurrentPlayingId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver is only built here and bound to three callbacks; registering and
        // unregistering happen in onResume and onPause.
        mRadioReceiver = RadioStatusReceiver(::onStatusChanged, ::onError, ::onTitleChanged)
        // Runs only when saved state holds station ids; each id is looked up in Realm in its saved
        // order, so the restored list and position line up as before. Without saved state the
        // constructor values are used.
        savedInstanceState?.getLongArray("station_ids")?.let { ids ->
            dataResult = ids.map { id -> getRealm().where(RealmRadioItem::class.java).equalTo("id", id).findFirst()!! }
            position = savedInstanceState.getInt("position")
            hideNextPreviewBtn = savedInstanceState.getBoolean("hide_next_preview_btn")
        }
        // Assigned after the restore so the item matches the restored position rather than the
        // constructor default.
        radioItem = dataResult[position]
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only ids are written; onCreate reads the stations back from Realm by these ids.
        outState.putLongArray("station_ids", dataResult.map { it.id }.toLongArray())
        outState.putInt("position", position)
        outState.putBoolean("hide_next_preview_btn", hideNextPreviewBtn)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gadget_radio_details, container, false)
    }

    private fun showPauseButton() {
        view!!.findViewById<ImageView>(R.id.playBtn).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.pauseBtn).visibility = View.VISIBLE
    }

    private fun showPlayButton() {
        view!!.findViewById<ImageView>(R.id.pauseBtn).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.playBtn).visibility = View.VISIBLE
    }

    private fun initViews() {
        view!!.findViewById<TextView>(R.id.stationName).text = radioItem.title

        // The hide flag overrides the position checks, so both arrows stay hidden at any position.
        if (hideNextPreviewBtn) {
            view!!.findViewById<ImageView>(R.id.previewRadioBtn).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.nextRadioBtn).visibility = View.GONE
        } else when (position) {
            // Branches are checked in order, so index 0 matches here even when it is also the last
            // index; next then shows only when there is a next station.
            0 -> {
                view!!.findViewById<ImageView>(R.id.previewRadioBtn).visibility = View.GONE
                // With one station lastIndex is 0 and next is hidden; with two or more it is
                // shown.
                view!!.findViewById<ImageView>(R.id.nextRadioBtn).visibility = if (dataResult.lastIndex > 0) View.VISIBLE else View.GONE
            }
            dataResult.lastIndex -> {
                view!!.findViewById<ImageView>(R.id.nextRadioBtn).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.previewRadioBtn).visibility = View.VISIBLE
            }
            else -> {
                view!!.findViewById<ImageView>(R.id.nextRadioBtn).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.previewRadioBtn).visibility = View.VISIBLE
            }
        }

        // Uses the stored playing id, so stepping onto the station that is already playing shows
        // pause without waiting for a new status event.
        if (mCurrentPlayingId == radioItem.id)
            showPauseButton()
        else
            showPlayButton()
    }

    private fun getUrl(): String? {
        var urlOgg = radioItem.urlOgg
        if (TextUtils.isEmpty(urlOgg))
            urlOgg = radioItem.url
        return urlOgg?.trim()
    }

    private fun startPlayMusic() {
        // The button switches at once rather than waiting for a status broadcast; the service is
        // started only when an activity is attached and getUrl returns a value.
        showPauseButton()
        activity?.let { activity ->
            getUrl()?.let { url -> activity.startService(
                MediaStreamingService.getStartServiceAndPlayIntent(activity, url, radioItem.id, radioItem.title)) }
        }
    }

    private fun checkPermissions() {
        // With the permission already granted, play starts directly; otherwise the result comes
        // back through onRequestPermissionsResult.
        if (PermissionUtils.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            startPlayMusic()
        } else {
            // True when the user denied the permission before, so a dialog explains why before
            // asking again through requestPermission.
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                AlertDialog.Builder(activity!!)
                    .setTitle("Permission Needed")
                    .setMessage("To listen to the radio, you need to grant Phone permission.")
                    .setNegativeButton(android.R.string.cancel) { _, _ -> }
                    .setPositiveButton(android.R.string.ok) { _, _ -> requestPermission(Manifest.permission.READ_PHONE_STATE, 0) }
                    .create()
                    .show()
            } else {
                // No rationale is due, so the system prompt is shown straight away with request
                // code 0.
                requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 0)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Both request paths use code 0, so both end up here.
            0 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPlayMusic()
                } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    AlertDialog.Builder(activity!!)
                        .setTitle("Permission Needed")
                        .setMessage("You declined Phone permission. To listen to the radio, you need to grant permission in the application settings.")
                        .setNegativeButton(android.R.string.cancel) { _, _ -> }
                        .setPositiveButton("Open Settings") { _, _ ->
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            // A package URI with this app's name makes the settings intent open
                            // this app's details screen.
                            val uri = Uri.fromParts("package", context?.packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        }
                        .create()
                        .show()
                }
            }
        }
    }

    private fun requestPermission(permissionName: String, permissionRequestCode: Int) {
        requestPermissions(arrayOf(permissionName), permissionRequestCode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!"com.example.appSampleStation".contains(
                "appSampleStation")
        ) view.findViewById<ImageView>(R.id.image).visibility = View.VISIBLE

        initViews()

        view.findViewById<ImageView>(R.id.previewRadioBtn).setOnClickListener {
            // The arrows are hidden at the ends by initViews, which keeps position within the
            // list; for example with three stations at index 2 only the previous arrow shows.
            position--
            radioItem = dataResult[position]
            initViews()
        }
        view.findViewById<ImageView>(R.id.nextRadioBtn).setOnClickListener {
            position++
            radioItem = dataResult[position]
            initViews()
        }

        view.findViewById<ImageView>(R.id.playBtn).setOnClickListener {
            checkPermissions()
        }

        view.findViewById<ImageView>(R.id.pauseBtn).setOnClickListener {
            // Like play, the button switches before the service confirms the new state.
            showPlayButton()
            activity?.let { activity -> activity.startService(MediaStreamingService.getPausePlayingIntent(activity)) }
        }
    }

    private fun setArtist(text: String) {
        view!!.findViewById<TextView>(R.id.artist).text = text
    }

    private fun setSong(text: String) {
        view!!.findViewById<TextView>(R.id.song).text = text
    }

    override fun onPause() {
        super.onPause()
        disposable?.dispose()
        // Pairs with the registration in onResume, so broadcasts are handled only while the
        // fragment is resumed.
        registerBroadcastReceiver(false)
    }

    override fun onResume() {
        super.onResume()
        registerBroadcastReceiver(true)
        // The receiver is registered before status is requested, so a status broadcast sent in
        // reply finds it.
        MediaStreamingService.getStatusAsync(activity!!)
    }

    private fun registerBroadcastReceiver(register: Boolean) {
        // Only acts when the receiver built in onCreate exists.
        if (mRadioReceiver != null) {
            val localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
            if (register) {
                val filter =
                    IntentFilter(RadioStatusReceiver.ACTION_MEDIA_STREAMING_EVENT)
                localBroadcastManager.registerReceiver(mRadioReceiver!!, filter)
            } else {
                localBroadcastManager.unregisterReceiver(mRadioReceiver!!)
            }
        }
    }

    private fun setMeta(data: String) {
        if (data.isNotEmpty()) {
            // For "Artist - Song" the parts are "Artist " and " Song", set without trimming; text
            // without a dash sets only the artist and leaves the song text as it was, and three or
            // more parts set neither.
            val split = data.split("-")

            when (split.size) {
                1 -> setArtist(split[0])
                2 -> {
                    setArtist(split[0])
                    setSong(split[1])
                }
            }
        }
    }

    private fun onStatusChanged(status: Int, contentId: Long) {
        // The playing station's id is stored even when it is another station, and any other status
        // leaves nothing playing, so initViews shows the right button after switching stations.
        // Only the shown station's button is changed here.
        mCurrentPlayingId = if (status == MediaStreamingService.STATUS_PLAYING) contentId else NOTHING_PLAYING
        // Status for another station only updates mCurrentPlayingId; the buttons on screen belong
        // to the shown station.
        if (contentId == radioItem.id) {
            if (status == MediaStreamingService.STATUS_PLAYING)
                showPauseButton()
            else
                showPlayButton()
        }
    }

    private fun onTitleChanged(data: String) {
        Log.e("IcyStreamMeta", "onTitleChanged $data")
        setMeta(data)
    }

    private fun onError(contentId: Long) {
        // The same message is shown for any content id; the id only appears in the log.
        showError("Sorry, your phone cannot play radio stream")
        Log.e("RadioDetailsFragment", "Sorry, your phone cannot play radio stream $contentId")
    }
}
