package com.lannoren.appmakerstorenative.fragments.rss

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lannoren.appKittenDAmourRadio.R

/**
 * Looks up each row view once per holder. A missing id makes the non-null assignment throw
 * when the holder is created.
 */
class ViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

    val tvTitle: TextView = convertView.findViewById(R.id.tvTitle)
    val tvDescription: TextView = convertView.findViewById(R.id.tvDescription)
    val ivPicture: ImageView = convertView.findViewById(R.id.ivPicture)
    /**
     * This id comes from the appmakerstorenative R class, while the other ids come from the app's
     * R.
     */
    val ivFavoriteMark: ImageView = convertView.findViewById(com.lannoren.appmakerstorenative.R.id.ivFavoriteMark)
    val tvDate: TextView = convertView.findViewById(R.id.tvDate)

}
