/*
 * Inflates the RSS row layout and checks that ViewHolder binds each of its five view fields to the
 * view with the matching id.
 */
package com.lannoren.appmakerstorenative.fragments.rss

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lannoren.appmakerstorenative.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewHolderTest {

    @Test
    fun findsItsFiveViewsInTheRow() {
        val context = RuntimeEnvironment.getApplication()
        // The FrameLayout parent only supplies layout params; attachToRoot is false, so the row is
        // returned on its own.
        val row = LayoutInflater.from(context).inflate(R.layout.item_rss, FrameLayout(context), false)
        val holder = ViewHolder(row)
        assertEquals(R.id.tvTitle, holder.tvTitle.id)
        assertEquals(R.id.tvDescription, holder.tvDescription.id)
        assertEquals(R.id.ivPicture, holder.ivPicture.id)
        assertEquals(R.id.tvDate, holder.tvDate.id)
        assertEquals(R.id.ivFavoriteMark, holder.ivFavoriteMark.id)
    }
}
