/*
 * Shows one gadget's Realm records in a RecyclerView, with an optional case-insensitive search,
 * and opens a child fragment for a chosen item. onViewCreated builds the query and starts an
 * asynchronous fetch. It then either opens a lone unfiltered record directly or hands the results
 * to an adapter, with this fragment listening for clicks and result changes. Typing in the
 * action-bar SearchView swaps in fresh results and moves the change listener to them, and
 * onDestroyView detaches it. Subclasses supply realmClass and getChildFragment and may override
 * the query, layout, decoration and adapter hooks.
 */
package com.lannoren.appmakerstorenative.gadgets

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.adapters.BaseRealmAdapter
import com.lannoren.appmakerstorenative.data.gadget_item.RealmItem
import com.lannoren.appmakerstorenative.data.gadget_item.RealmListItem

import io.realm.Case
import io.realm.RealmChangeListener
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.RealmResults

abstract class BaseRealmGadgetListFragment<T> : BaseRealmGadgetFragment(), BaseRealmAdapter.OnItemClickListener<T>, RealmChangeListener<RealmResults<T>>
        where T : RealmObject, T : RealmItem, T : RealmListItem {

    protected lateinit var recyclerView: RecyclerView

    protected abstract val realmClass: Class<T>

    @get:JvmName("getDataResult")
    var dataResults: RealmResults<T>? = null
        private set

    private var searchString: String? = null

    var listAdapter: BaseRealmAdapter<T>? = null
        private set

    protected open val searchableField: String?
        get() = null

    open val realmQuery: RealmQuery<T>
        get() {
            // Rebuilt on every read from the current searchString, so callers always see the
            // latest filter; a null, empty or all-space search, or a null searchableField, leaves
            // only the gadgetId match.
            var query: RealmQuery<T> = realm
                    .where(realmClass)
                    .equalTo("gadgetId", gadgetId)
            val searchableField = searchableField
            if (searchString != null && !searchString!!.isBlank() && searchableField != null) {
                query = query.contains(searchableField, searchString, Case.INSENSITIVE)
            }
            return query
        }

    protected open val layoutManager: RecyclerView.LayoutManager
        get() = LinearLayoutManager(activity)

    protected open val itemDecoration: RecyclerView.ItemDecoration?
        get() = null

    protected open val isReplaceOneItem: Boolean
        get() = true

    protected open val newAdapter: BaseRealmAdapter<T>
        get() = BaseRealmAdapter(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRootSubgadgets()
    }

    abstract fun getChildFragment(item: T?): Fragment?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.recycler_view_with_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(com.lannoren.appKittenDAmourRadio.R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        val itemDecoration = itemDecoration
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration)
        }
        // This query is used only for the synchronous count below; findAllAsync reads the getter
        // again and builds its own query.
        val realmQuery = realmQuery
        dataResults = findAllAsync()

        // A single unfiltered item is opened directly instead of being listed
        if (isReplaceOneItem && realmQuery.count() == 1L && TextUtils.isEmpty(searchString)) {
            // load() blocks until the asynchronous results are ready, so get(0) sees the record
            // instead of an empty, still-loading list.
            dataResults?.load()
            dataResults?.get(0)?.let { replaceOneItem(it) }
        } else {
            // In the single-item branch listAdapter stays null, which later makes
            // updateAdapterQuery do nothing.
            listAdapter = newAdapter
            listAdapter?.setData(dataResults)
            listAdapter?.setOnItemClickListener(this)
            recyclerView.adapter = listAdapter
            // The change listener is attached only in list mode, so onChange runs only when an
            // adapter exists.
            dataResults?.addChangeListener(this)
        }
    }

    protected open fun replaceOneItem(item: T) {
        replaceFragment(item, false)
    }

    private fun getChildFragmentWithParentId(item: T): Fragment? {
        val fragment = getChildFragment(item)

        if (fragment != null) {
            // Arguments the subclass already set are kept; only the two id keys are added or
            // overwritten.
            var bundle = fragment.arguments
            if (bundle == null) {
                bundle = Bundle()
                fragment.arguments = bundle
            }
            bundle.putLong("param_id", item.id)
            bundle.putLong("gadget_id", gadgetId)
            return fragment
        }
        return null
    }

    override fun onChange(results: RealmResults<T>) {
        listAdapter?.apply {
            // The adapter is told whether the loaded results are empty, then every row is redrawn.
            stopProgress(results.isEmpty())
            notifyDataSetChanged()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setDefaultTitle()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val searchableField = searchableField

        // The search item is added only when the subclass names a searchable field and the
        // activity has a support action bar.
        if (!TextUtils.isEmpty(searchableField) && activity != null) {
            val actionBar = (activity as AppCompatActivity).supportActionBar
            if (actionBar != null) {
                val searchView = SearchView(actionBar.themedContext)
                val searchItem = menu.add(R.string.base_fragment_search_view)
                searchItem?.setActionView(searchView)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                searchView.queryHint = getString(R.string.base_fragment_search_view)
                searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(s: String): Boolean {
                        // Submitting is left to the SearchView's default handling, because
                        // filtering already happens on every text change.
                        return false
                    }

                    override fun onQueryTextChange(s: String): Boolean {
                        // Each keystroke, including clearing the field, starts a new asynchronous
                        // query; an empty string drops the filter in realmQuery.
                        searchString = s
                        updateAdapterQuery()
                        return true
                    }
                })
            }
        }
    }

    protected fun updateAdapterQuery() {
        if (listAdapter != null) {
            // Listeners are removed from the old results first so they no longer trigger onChange
            // once replaced.
            dataResults?.removeAllChangeListeners()
            dataResults = findAllAsync()
            dataResults?.addChangeListener(this)
            listAdapter?.setData(dataResults)
        }
    }

    open fun findAllAsync(): RealmResults<T> {
        return realmQuery.findAllAsync()
    }

    override fun onItemClick(position: Int, item: T) {
        replaceFragment(item, true)
    }

    /**
     * replaceOneItem passes false, so a lone record opened automatically adds no back-stack entry,
     * while a tapped item passes true; the gadget item's subGadgetIds, or null if none is found,
     * go to the child.
     */
    private fun replaceFragment(item: T, addToBackStack: Boolean) {
        val gadgetItem = getGadgetItem(gadgetId, item.id)
        val subGadgetIds = gadgetItem?.subGadgetIds
        openChildFragment(getChildFragmentWithParentId(item), addToBackStack, subGadgetIds)
    }

    override fun onDestroyView() {
        // Detaches the listener so result updates arriving after the view is gone no longer reach
        // onChange.
        dataResults?.removeAllChangeListeners()
        super.onDestroyView()
    }
}
