/*
 * Shows a gadget's social feed list, either the user's own posts or everyone's posts with a toggle
 * to followed posts. onCreate reads arguments and obtains the ViewModel, which onViewCreated
 * needs. There, the adapter must exist before the LiveData observer starts feeding it lists. The
 * options menu and returning screens drive reloads through the same ViewModel keyed by gadget id
 * and mPostType, while adapter callbacks route likes, comments and edits back to it.
 */
package com.lannoren.appmakerstorenative.gadgets.socialfeed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lannoren.appmakerstorenative.LoginActivity
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.ThemedActivity
import com.lannoren.appmakerstorenative.base.ViewModelStatus
import com.lannoren.appmakerstorenative.data.user_realm.UserToken
import com.lannoren.appmakerstorenative.gadgets.BaseRealmGadgetFragment
import com.lannoren.appmakerstorenative.gadgets.dogpal.NewsfeedCommentsFragment
import com.lannoren.appmakerstorenative.gadgets.dogpal.NewsfeedCreatePostFragment
import com.lannoren.appmakerstorenative.gadgets.dogpal.NewsfeedFeedAdapter
import com.lannoren.appmakerstorenative.gadgets.dogpal.NewsfeedFeedViewModel
import com.lannoren.appmakerstorenative.gadgets.dogpal.NewsfeedFollowingFragment
import com.lannoren.appmakerstorenative.gadgets.dogpal.PostType
import com.lannoren.appmakerstorenative.gadgets.dogpal.model.NewsfeedItem

class SocialfeedMainFragment : BaseRealmGadgetFragment() {

    companion object {

        const val ARG_SHOW_MY_POSTS = "arg_show_my_posts"

        /**
         * The only supported way to create this fragment, since extractArgs throws when no
         * arguments bundle is set.
         */
        fun newInstance(showMyPosts: Boolean, gadgetId: Long): SocialfeedMainFragment {
            return SocialfeedMainFragment().also {
                val args = Bundle()
                args.putBoolean(ARG_SHOW_MY_POSTS, showMyPosts)
                args.putLong("gadget_id", gadgetId)
                it.arguments = args
            }
        }

    }

    private var mShowMyPosts = false
    private lateinit var mAdapter: NewsfeedFeedAdapter
    private lateinit var mNewsfeedViewModel: NewsfeedFeedViewModel
    /**
     * Current feed filter. It is reset from mShowMyPosts whenever the view is created, and the
     * menu toggle changes it afterwards.
     */
    private var mPostType: PostType = PostType.ALL_POSTS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        extractArgs()
        mNewsfeedViewModel = ViewModelProviders.of(this)[NewsfeedFeedViewModel::class.java]
    }

    private fun extractArgs() {
        val args = arguments ?: throw NullPointerException()
        mShowMyPosts = args.getBoolean(ARG_SHOW_MY_POSTS)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_gadget_newsfeed_feed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unauthorized users are sent to login, but setup below still runs, so the feed is
        // observed either way.
        if (!UserToken.isAuthorized()) {
            activity?.also {
                it.startActivity(Intent(it, LoginActivity::class.java))
            }
        }
        initAdapter()
        mPostType = if (mShowMyPosts) PostType.MY_POSTS else PostType.ALL_POSTS
        // Observing with viewLifecycleOwner ties the observer to the view, so it is dropped when
        // the view is destroyed and re-added on recreation.
        mNewsfeedViewModel.getFeedLiveData(getGadgetId(), mPostType).observe(
            viewLifecycleOwner,
            Observer { result ->
                when (result?.status) {
                    ViewModelStatus.SUCCESS -> {
                        stopProgress(false)
                        mAdapter.submitList(result.result)
                    }
                    ViewModelStatus.FAIL -> {
                        stopProgress(true)
                        showError(R.string.error_request_error)
                    }
                    ViewModelStatus.EMPTY_DATA -> {
                        // An empty result clears the list by submitting null rather than keeping
                        // stale items.
                        mAdapter.submitList(null)
                        stopProgress(true)
                    }
                    ViewModelStatus.PROGRESS -> {
                       startProgress()
                    }
                    // A null result or status is ignored.
                    null -> {}
                }
            }
        )
    }

    private fun initAdapter(): NewsfeedFeedAdapter {
        val hostActivity: Activity? = activity
        // view is non-null here because this runs only from onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.rvFeed).layoutManager = LinearLayoutManager(hostActivity)
        mAdapter = NewsfeedFeedAdapter(requireContext(), lifecycle, mShowMyPosts)
        mAdapter.setActivity(hostActivity)
        // Each callback receives the adapter's item and passes it on with this gadget's id. Likes
        // go to the ViewModel, while comments and edits open screens whose results return through
        // onActivityResult.
        mAdapter.setLikeUnit {
            mNewsfeedViewModel.toggleLike(getGadgetId(), it)
        }
        mAdapter.setCommentUnit {
            NewsfeedCommentsFragment.startForResult(this, getGadgetId(), it)
        }
        mAdapter.setEditUnit {
            NewsfeedCreatePostFragment.start(this, getGadgetId(), it)
        }
        view!!.findViewById<RecyclerView>(R.id.rvFeed).adapter = mAdapter
        return mAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.newsfeed_main_menu, menu)
        // The feed-type switch appears only in the all-posts mode, not when showing the user's own
        // posts.
        if (!mShowMyPosts) {
            menu.findItem(R.id.menu_item_switch_type)?.isVisible = true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_add_post -> {
                createPost()
                return true
            }
            R.id.menu_item_switch_type -> {
                // Toggles between all and followed posts. Any other type, such as MY_POSTS, falls
                // to the else branch and becomes ALL_POSTS. Example: ALL_POSTS → FOLLOW_POSTS with
                // the people icon, then back to ALL_POSTS with the world icon.
                when (mPostType) {
                    PostType.ALL_POSTS -> {
                        item.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_ams_people)
                        mPostType = PostType.FOLLOW_POSTS
                    }
                    else -> {
                        item.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_ams_world)
                        mPostType = PostType.ALL_POSTS
                    }
                }
                if (mPostType == PostType.FOLLOW_POSTS) {
                    // Switching to followed posts also opens the following-list screen in its own
                    // activity, built from that fragment's arguments bundle.
                    val followedFragment = NewsfeedFollowingFragment.newInstance(getGadgetId(),false)
                    startActivity(ThemedActivity.getStartIntent(activity, NewsfeedFollowingFragment::class.java.name, followedFragment.requireArguments()))
                }
                // The feed is refetched for the new type, and the LiveData observer then updates
                // the list. No true is returned, so the result comes from super.
                mNewsfeedViewModel.reloadFeed(getGadgetId(), mPostType)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun createPost() {
        NewsfeedCreatePostFragment.start(this, getGadgetId())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                // post created or edited
                NewsfeedCreatePostFragment.REQUEST_CODE -> {
                    // A created or edited post changes the list contents, so the whole feed for
                    // the current type is reloaded.
                    mNewsfeedViewModel.reloadFeed(getGadgetId(), mPostType)
                }
                // comments changed
                NewsfeedCommentsFragment.REQUEST_CODE -> {
                    // Only the returned item is updated in the adapter, without a full reload. A
                    // missing extra leaves the list unchanged.
                    data?.getParcelableExtra<NewsfeedItem>(NewsfeedCommentsFragment.ARG_NEWSFEED_ITEM)?.also { item ->
                        mAdapter.onItemCommentsUpdated(item)
                    }
                }
            }
        }
    }

}
