/*
 * Lists members by name, one per row, loaded from the server when the view is created. The boolean
 * argument set by newInstance chooses between every member of the gadget and only the members the
 * user follows. Page 1 of NewsfeedFeedViewModel.PER_PAGE is requested. The list stays empty until
 * the response arrives, and nothing is stored locally.
 */
package com.lannoren.appmakerstorenative.gadgets.dogpal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.lannoren.appmakerstorenative.data.network.ApiRequest
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener
import com.lannoren.appmakerstorenative.gadgets.BaseRealmGadgetFragment
import com.lannoren.appmakerstorenative.gadgets.dogpal.model.NewsfeedMember

/**
 * The members the user follows (getAllFollowings), or all members (getAllMembers).
 */
class NewsfeedFollowingFragment : BaseRealmGadgetFragment() {

    companion object {
        private const val ARG_ALL_MEMBERS = "arg_all_members"

        /**
         * Both arguments must come from here, because onViewCreated reads them with
         * requireArguments, which throws when there are none.
         */
        fun newInstance(gadgetId: Long, allMembers: Boolean): NewsfeedFollowingFragment {
            val arguments = Bundle()
            arguments.putLong("gadget_id", gadgetId)
            arguments.putBoolean(ARG_ALL_MEMBERS, allMembers)
            return NewsfeedFollowingFragment().also { it.arguments = arguments }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing flag reads as false, which selects the followed members.
        val allMembers = requireArguments().getBoolean(ARG_ALL_MEMBERS)
        spiceManager.execute(ApiRequest { api ->
            if (allMembers) api.getAllMembers(gadgetId, 1, NewsfeedFeedViewModel.PER_PAGE)
            else api.getAllFollowings(gadgetId, 1, NewsfeedFeedViewModel.PER_PAGE)
        }, object : BaseErrorRequestListener<List<NewsfeedMember>>(activity) {
            override fun onRequestSuccess(result: List<NewsfeedMember>) {
                (view as ListView).adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, result.map { it.name })
            }
        })
    }
}
