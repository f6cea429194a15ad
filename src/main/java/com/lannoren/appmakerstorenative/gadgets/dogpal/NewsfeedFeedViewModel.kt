/*
 * Holds one LiveData holding the feed and updates it from network responses through its own
 * request manager. The manager is started when the view model is built and stopped in onCleared.
 * reloadFeed first sets PROGRESS, then requests page 1 of the chosen feed type. toggleLike sends
 * the post's id and swaps the returned post into the list already held. Every call to
 * getFeedLiveData starts a reload and returns the same LiveData.
 */
package com.lannoren.appmakerstorenative.gadgets.dogpal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.lannoren.appmakerstorenative.AMSApplication
import com.lannoren.appmakerstorenative.base.ViewModelResult
import com.lannoren.appmakerstorenative.base.ViewModelStatus
import com.lannoren.appmakerstorenative.data.network.ApiRequest
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener
import com.lannoren.appmakerstorenative.gadgets.dogpal.model.NewsfeedItem

/**
 * Loads a gadget's feed of the given type: PROGRESS, then SUCCESS, EMPTY_DATA or FAIL.
 */
class NewsfeedFeedViewModel : ViewModel() {

    companion object {
        /**
         * Only page 1 of this size is ever requested, so later pages are not loaded.
         * NewsfeedFollowingFragment uses the same size.
         */
        const val PER_PAGE = 50
    }

    private val feed = MutableLiveData<ViewModelResult<List<NewsfeedItem>>>()
    private val spiceManager = AppSpiceManager(true).also { it.start(AMSApplication.getApp().apiComponent.api) }

    /**
     * Each call reloads, so an observer added through this method first sees PROGRESS, even when
     * data was already loaded.
     */
    fun getFeedLiveData(gadgetId: Long, type: PostType): LiveData<ViewModelResult<List<NewsfeedItem>>> {
        reloadFeed(gadgetId, type)
        return feed
    }

    fun reloadFeed(gadgetId: Long, type: PostType) {
        // This uses setValue, which LiveData accepts only on the main thread, so reloadFeed must
        // be called there.
        feed.value = ViewModelResult(ViewModelStatus.PROGRESS)
        spiceManager.execute(ApiRequest { api ->
            when (type) {
                PostType.ALL_POSTS -> api.getNewsfeedItems(gadgetId, 1, PER_PAGE)
                PostType.MY_POSTS -> api.getMyNewsfeedItems(gadgetId, 1, PER_PAGE)
                // Only the follower branch maps a null response to an empty list, which then ends
                // as EMPTY_DATA.
                PostType.FOLLOW_POSTS -> api.getNewsfeedFollowerItems(gadgetId, 1, PER_PAGE).orEmpty()
            }
        }, object : BaseErrorRequestListener<List<NewsfeedItem>>(null) {
            override fun onRequestSuccess(result: List<NewsfeedItem>) {
                // For example, an empty list gives EMPTY_DATA with that empty list, and three
                // posts give SUCCESS with all three.
                feed.value = ViewModelResult(if (result.isEmpty()) ViewModelStatus.EMPTY_DATA else ViewModelStatus.SUCCESS, result)
            }

            override fun onRequestFailure(e: Exception) {
                // FAIL carries no list, so a later toggleLike finds no posts and does nothing.
                feed.value = ViewModelResult(ViewModelStatus.FAIL)
            }
        })
    }

    fun toggleLike(gadgetId: Long, item: NewsfeedItem) {
        val body = JsonObject()
        body.addProperty("post_id", item.id)
        spiceManager.execute(ApiRequest { it.toggleNewsfeedPostLike(gadgetId, body) },
            object : BaseErrorRequestListener<NewsfeedItem.RealmNewsfeedItemWrapper>(null) {
                override fun onRequestSuccess(result: NewsfeedItem.RealmNewsfeedItemWrapper) {
                    // Nothing changes when the response holds no post or the current value holds
                    // no list.
                    val updated = result.item ?: return
                    val posts = feed.value?.result ?: return
                    // Status becomes SUCCESS even if it was EMPTY_DATA. The returned post replaces
                    // each entry with its id, so its likesCount and liked values show on the next
                    // bind.
                    feed.value = ViewModelResult(ViewModelStatus.SUCCESS, posts.map { if (it.id == updated.id) updated else it })
                }
            })
    }

    override fun onCleared() {
        spiceManager.shouldStop()
    }
}
