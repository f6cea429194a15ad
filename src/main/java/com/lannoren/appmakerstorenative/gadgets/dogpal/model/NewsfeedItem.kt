/*
 * A feed post: its id, text, author, like count, the user's like flag and a mutable comment list
 * that NewsfeedCommentsFragment appends to. writeToParcel turns the whole object into one Gson
 * string, and CREATOR parses it back into a new instance, so the nested author and comments travel
 * too. RealmNewsfeedItemWrapper carries the post returned by the like toggle.
 */
package com.lannoren.appmakerstorenative.gadgets.dogpal.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A social feed post with its comments; parcelled as its JSON.
 */
class NewsfeedItem() : Parcelable {
    var id: Long = 0
    var text: String? = null
    var author: NewsfeedMember? = null
    var likesCount: Int = 0
    var liked: Boolean = false
    var comments: MutableList<NewsfeedComment>? = null

    class RealmNewsfeedItemWrapper {
        var item: NewsfeedItem? = null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NewsfeedItem> {
        /**
         * Reads back the single string written by writeToParcel, so both sides must stay one write
         * and one read.
         */
        override fun createFromParcel(parcel: Parcel): NewsfeedItem =
            Gson().fromJson(parcel.readString(), NewsfeedItem::class.java)

        override fun newArray(size: Int): Array<NewsfeedItem?> = arrayOfNulls(size)
    }
}
