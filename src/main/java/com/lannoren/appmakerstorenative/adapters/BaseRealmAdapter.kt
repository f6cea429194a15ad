/*
 * A RecyclerView adapter that shows each item's title in a one-line text row and passes taps, with
 * the position and the item, to an optional listener.
 */
package com.lannoren.appmakerstorenative.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lannoren.appmakerstorenative.data.gadget_item.RealmListItem
import io.realm.RealmObject
import io.realm.RealmResults

/**
 * Shows each item of a realm result by its title and reports clicks.
 */
open class BaseRealmAdapter<T>(context: Context?) : RecyclerView.Adapter<BaseRealmAdapter.ItemHolder>()
        where T : RealmObject, T : RealmListItem {

    interface OnItemClickListener<T> {
        fun onItemClick(position: Int, item: T)
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view)

    private val inflater = LayoutInflater.from(context)
    private var data: RealmResults<T>? = null
    private var listener: OnItemClickListener<T>? = null

    /**
     * Replacing the results redraws every row. Passing null gives an empty list.
     */
    fun setData(data: RealmResults<T>?) {
        this.data = data
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Binding only happens when getItemCount is above zero, which requires data to be set, so
        // the non-null assertion holds.
        val item = data!![position]
        (holder.itemView as TextView).text = item.title
        // bindingAdapterPosition is read when the row is tapped, so it reflects moves since
        // binding. The item, however, is the one captured at bind time.
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.bindingAdapterPosition, item) }
    }
}
