/*
 * Selects the feed that NewsfeedFeedViewModel.reloadFeed requests: all posts, the user's own posts
 * or followed posts.
 */
package com.lannoren.appmakerstorenative.gadgets.dogpal

enum class PostType {
    ALL_POSTS,
    MY_POSTS,
    FOLLOW_POSTS
}
