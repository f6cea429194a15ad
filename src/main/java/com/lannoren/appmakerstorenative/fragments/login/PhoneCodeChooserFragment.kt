/*
 * Lets the user pick a country and sends back that country's phone code. The screen is started
 * through startInActivityForResult, which opens a ThemedActivity hosting this fragment with empty
 * arguments and request code 12. On view creation it reads the countries stored in the fragment's
 * realm. When none are stored, it fetches them from the server, saves them in one transaction and
 * shows the fetched list. A tap sets RESULT_OK with the chosen code and finishes the host
 * activity, so the caller gets exactly one answer.
 */
package com.lannoren.appmakerstorenative.fragments.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.lannoren.appmakerstorenative.BaseAppFragment
import com.lannoren.appmakerstorenative.ThemedActivity
import com.lannoren.appmakerstorenative.data.network.ApiRequest
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener
import com.lannoren.appmakerstorenative.data.realm.Country
import java.util.Locale

/**
 * Lists the countries (from the content realm, else from the server, then kept) and returns the
 * chosen one's phone code under ARG_PHONE_CODE.
 */
class PhoneCodeChooserFragment : BaseAppFragment() {

    companion object {
        const val REQUEST_CODE = 12
        const val ARG_PHONE_CODE = "arg_phone_code"

        fun startInActivityForResult(fragment: Fragment) {
            fragment.startActivityForResult(ThemedActivity.getStartIntent(fragment.activity,
                PhoneCodeChooserFragment::class.java.name, Bundle()), REQUEST_CODE)
        }

        /**
         * The SIM's country, else the network's, else the locale's; lower or upper case as given.
         */
        fun getDeviceCountryIso(activity: Activity?): String? {
            // The safe cast yields null when there is no activity, so both telephony values become
            // null and only the locale's country is left to try.
            val telephony = activity?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // The first non-empty value wins. For example, an empty SIM value, a null network
            // value and locale country "DE" give "DE". When all three are empty, the result is
            // null.
            return listOf(telephony?.simCountryIso, telephony?.networkCountryIso, Locale.getDefault().country)
                .firstOrNull { !it.isNullOrEmpty() }
        }
    }

    private lateinit var listView: ListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The list view is built in code with no layout, so the fragment's whole view is this one
        // ListView.
        listView = ListView(inflater.context)
        return listView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val stored = realm.where(Country::class.java).findAll()
        // A non-empty local list returns early with no network request, so the server is asked
        // only while the realm holds no countries.
        if (stored.isNotEmpty()) {
            showCountries(stored)
            return
        }
        spiceManager.execute(ApiRequest { it.getCountryItems() }, object : BaseErrorRequestListener<Country.CountryList>(activity) {
            override fun onRequestSuccess(result: Country.CountryList) {
                // Each country is written with insertOrUpdate inside one transaction, so repeated
                // ids replace earlier rows, and the next opening of this screen is served from the
                // realm.
                realm.executeTransaction { realm -> result.forEach { realm.insertOrUpdate(it) } }
                // The list shown is the fetched result itself, not the copies just stored in the
                // realm.
                showCountries(result)
            }
        })
    }

    private fun showCountries(countries: List<Country>) {
        // Each row reads as name, space, plus sign and code. For example, name "Chad" with
        // phoneCode 235 shows as "Chad +235".
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
            countries.map { "${it.name} +${it.phoneCode}" })
        // The labels were mapped from countries in the same order, so the clicked position indexes
        // the matching country.
        listView.setOnItemClickListener { _, _, position, _ ->
            requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra(ARG_PHONE_CODE, countries[position].phoneCode))
            requireActivity().finish()
        }
    }
}
