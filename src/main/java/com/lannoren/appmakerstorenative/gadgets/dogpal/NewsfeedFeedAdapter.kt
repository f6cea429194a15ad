/*
 * RecyclerView adapter for feed posts. The host replaces the whole list through submitList and
 * sets the like, comment and edit callbacks. Each bind fills the post's text, author, comment
 * count and like button, then wires the three buttons to those callbacks with the bound post. The
 * callbacks start as no-ops, so taps before the setters are called do nothing.
 * onItemCommentsUpdated swaps one post by id.
 */
package com.lannoren.appmakerstorenative.gadgets.dogpal

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.data.user_realm.RealmUser
import com.lannoren.appmakerstorenative.gadgets.dogpal.model.NewsfeedItem

/**
 * A row per post: its text, author and likes, with like, comment and (own posts) edit actions.
 */
class NewsfeedFeedAdapter(context: Context, private val lifecycle: Lifecycle, private val showMyPosts: Boolean) :
    RecyclerView.Adapter<NewsfeedFeedAdapter.PostHolder>() {

    class PostHolder(view: View) : RecyclerView.ViewHolder(view)

    private val inflater = LayoutInflater.from(context)
    /**
     * Always replaced whole, never changed in place.
     */
    private var items: List<NewsfeedItem> = emptyList()
    private var activity: Activity? = null
    private var likeUnit: (NewsfeedItem) -> Unit = {}
    private var commentUnit: (NewsfeedItem) -> Unit = {}
    private var editUnit: (NewsfeedItem) -> Unit = {}

    fun submitList(list: List<NewsfeedItem>?) {
        // A null list becomes empty, so the adapter shows no rows.
        items = list.orEmpty()
        // Every change redraws all rows, with no diffing.
        notifyDataSetChanged()
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setLikeUnit(unit: (NewsfeedItem) -> Unit) {
        likeUnit = unit
    }

    fun setCommentUnit(unit: (NewsfeedItem) -> Unit) {
        commentUnit = unit
    }

    fun setEditUnit(unit: (NewsfeedItem) -> Unit) {
        editUnit = unit
    }

    fun onItemCommentsUpdated(item: NewsfeedItem) {
        // Replaces every post whose id equals the given one. For example, ids [5, 7] with an
        // updated post 7 give [5, updated 7]. When no id matches, the list keeps its contents but
        // is still redrawn.
        submitList(items.map { if (it.id == item.id) item else it })
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostHolder =
        PostHolder(inflater.inflate(R.layout.item_newsfeed_post, parent, false))

    override fun onBindViewHolder(holder: PostHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tvText).text = item.text
        view.findViewById<TextView>(R.id.tvAuthor).text = item.author?.name
        // A post with a null comment list shows "0".
        view.findViewById<TextView>(R.id.tvComments).text = item.comments?.size?.toString() ?: "0"
        view.findViewById<Button>(R.id.btnLike).apply {
            text = item.likesCount.toString()
            // The button's selected state follows whether the user has liked the post.
            isSelected = item.liked
            // The listener captures the post bound at this moment, and rebinding the holder
            // replaces it.
            setOnClickListener { likeUnit(item) }
        }
        view.findViewById<Button>(R.id.btnComment).setOnClickListener { commentUnit(item) }
        // Every row is treated as the user's own when showMyPosts is set. Otherwise the author's
        // id must equal the current user's id. The author null check keeps a null author from
        // matching a null user through null == null.
        val own = showMyPosts || (item.author != null && item.author?.id == RealmUser.getUser()?.id)
        view.findViewById<Button>(R.id.btnEdit).apply {
            // Hidden with GONE for other users' posts, so the listener below cannot fire for them.
            visibility = if (own) View.VISIBLE else View.GONE
            setOnClickListener { editUnit(item) }
        }
    }
}
