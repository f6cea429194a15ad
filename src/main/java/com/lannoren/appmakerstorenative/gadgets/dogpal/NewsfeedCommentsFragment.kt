/*
 * Shows the comments of one feed post and lets the user add new ones. startForResult packs the
 * gadget id and the post into the arguments, then opens a ThemedActivity with request code 2. Each
 * successful send appends the server's returned comment to the in-memory post, clears the input,
 * redraws the list and sets the result to the updated post. The activity is not finished, so the
 * user can keep commenting, and the last result set is the one the caller receives.
 */
package com.lannoren.appmakerstorenative.gadgets.dogpal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.ThemedActivity
import com.lannoren.appmakerstorenative.data.network.ApiRequest
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener
import com.lannoren.appmakerstorenative.gadgets.BaseRealmGadgetFragment
import com.lannoren.appmakerstorenative.gadgets.dogpal.model.NewsfeedComment
import com.lannoren.appmakerstorenative.gadgets.dogpal.model.NewsfeedItem

/**
 * A post's comments; a new one is sent with createNewsfeedPostComment and the updated post goes
 * back to the caller as RESULT_OK under ARG_NEWSFEED_ITEM.
 */
class NewsfeedCommentsFragment : BaseRealmGadgetFragment() {

    companion object {
        /**
         * This differs from NewsfeedCreatePostFragment's code 1, so a fragment that starts both
         * screens can tell their results apart.
         */
        const val REQUEST_CODE = 2
        /**
         * Serves both as the argument key for the incoming post and as the result extra key for
         * the updated post. It is the same string as NewsfeedCreatePostFragment's argument key.
         */
        const val ARG_NEWSFEED_ITEM = "arg_newsfeed_item"

        fun startForResult(fragment: Fragment, gadgetId: Long, item: NewsfeedItem) {
            val arguments = Bundle()
            // This is the key BaseRealmGadgetFragment.getGadgetId reads, and the value becomes
            // gadgetId in the request below.
            arguments.putLong("gadget_id", gadgetId)
            arguments.putParcelable(ARG_NEWSFEED_ITEM, item)
            fragment.startActivityForResult(ThemedActivity.getStartIntent(fragment.activity,
                NewsfeedCommentsFragment::class.java.name, arguments), REQUEST_CODE)
        }
    }

    private lateinit var item: NewsfeedItem

    /**
     * Uses the same layout as NewsfeedCreatePostFragment, and this screen also needs the lvItems,
     * etText and btnSend views in it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_newsfeed_edit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws when the fragment is created without a post. startForResult always
        // supplies one.
        item = requireArguments().getParcelable(ARG_NEWSFEED_ITEM)!!
        showComments()
        view.findViewById<View>(R.id.btnSend).setOnClickListener { sendComment() }
    }

    private fun showComments() {
        // A null comment list shows an empty list. A comment with no author shows an empty name,
        // so text "Hi" shows as ": Hi".
        requireView().findViewById<ListView>(R.id.lvItems).adapter = ArrayAdapter(requireContext(),
            android.R.layout.simple_list_item_1, item.comments.orEmpty().map { "${it.author?.name.orEmpty()}: ${it.text}" })
    }

    private fun sendComment() {
        val text = requireView().findViewById<EditText>(R.id.etText)
        val body = JsonObject()
        body.addProperty("post_id", item.id)
        // The text is sent exactly as typed, so an empty field is also sent.
        body.addProperty("text", text.text.toString())
        spiceManager.execute(ApiRequest { it.createNewsfeedPostComment(gadgetId, body) },
            object : BaseErrorRequestListener<NewsfeedComment?>(activity) {
                override fun onRequestSuccess(result: NewsfeedComment?) {
                    // A null response changes nothing: the typed text stays and no result is set.
                    result ?: return
                    // Creates the list when the post had none; otherwise the comment is added to
                    // the post's existing list object.
                    item.comments = (item.comments ?: mutableListOf()).also { it.add(result) }
                    // The input is cleared only after a successful send, so a failed send keeps
                    // the typed text.
                    text.text = null
                    showComments()
                    // The result is updated after every comment without finishing, so closing the
                    // screen returns the post with every comment added here.
                    requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra(ARG_NEWSFEED_ITEM, item))
                }
            })
    }
}
