/*
 * Either creates a new post or edits an existing one on the same screen, chosen by whether a post
 * was passed in. With no post, the send button posts a body holding only text to
 * createNewsfeedPost. With a post, the editor starts with that post's text, and the body adds
 * post_id and goes to updateNewsfeedPost. On success the screen finishes with a result that
 * carries no data. Otherwise onRequestSuccess never runs and the screen stays open.
 */
package com.lannoren.appmakerstorenative.gadgets.dogpal

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.ThemedActivity
import com.lannoren.appmakerstorenative.data.network.ApiRequest
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener
import com.lannoren.appmakerstorenative.gadgets.BaseRealmGadgetFragment
import com.lannoren.appmakerstorenative.gadgets.dogpal.model.NewsfeedItem

/**
 * Writes a new post (createNewsfeedPost) or edits the given one (updateNewsfeedPost), then ends
 * with RESULT_OK.
 */
class NewsfeedCreatePostFragment : BaseRealmGadgetFragment() {

    companion object {
        const val REQUEST_CODE = 1
        /**
         * The same string as NewsfeedCommentsFragment.ARG_NEWSFEED_ITEM.
         */
        private const val ARG_ITEM = "arg_newsfeed_item"

        /**
         * The default null item selects create mode.
         */
        fun start(fragment: Fragment, gadgetId: Long, item: NewsfeedItem? = null) {
            val arguments = Bundle()
            arguments.putLong("gadget_id", gadgetId)
            // A null item is stored as null, so getParcelable returns null later and the screen
            // runs in create mode.
            arguments.putParcelable(ARG_ITEM, item)
            fragment.startActivityForResult(ThemedActivity.getStartIntent(fragment.activity,
                NewsfeedCreatePostFragment::class.java.name, arguments), REQUEST_CODE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_newsfeed_edit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This value is captured by the click listener, so the mode stays fixed for the life of
        // this view.
        val item = requireArguments().getParcelable<NewsfeedItem>(ARG_ITEM)
        val text = view.findViewById<EditText>(R.id.etText)
        // With no post this sets null, which leaves the editor empty.
        text.setText(item?.text)
        view.findViewById<View>(R.id.btnSend).setOnClickListener {
            val body = JsonObject()
            body.addProperty("text", text.text.toString())
            // post_id is added only when editing, so a create body carries text alone.
            item?.let { body.addProperty("post_id", it.id) }
            spiceManager.execute(ApiRequest { api ->
                if (item == null) api.createNewsfeedPost(gadgetId, body) else api.updateNewsfeedPost(gadgetId, body)
            }, object : BaseErrorRequestListener<Any?>(activity) {
                override fun onRequestSuccess(result: Any?) {
                    // The result carries no Intent, so the caller learns only that a post was
                    // saved, not its contents.
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }
            })
        }
    }
}
