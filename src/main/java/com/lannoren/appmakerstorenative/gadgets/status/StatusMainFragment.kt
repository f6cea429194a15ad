/*
 * Shows the current status for the status gadget. Once the view exists, it subscribes to the
 * app-wide statusComponent and, on each emitted status, repaints a header card's colour and a text
 * label. The change button asks that same component to show its dialog. The subscription is handed
 * to addDisposable from the base fragment.
 */
package com.lannoren.appmakerstorenative.gadgets.status

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.lannoren.appmakerstorenative.AMSApplication
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.gadgets.BaseRealmGadgetFragment

class StatusMainFragment : BaseRealmGadgetFragment(), View.OnClickListener {

    private var statusTextView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gadget_status_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusTextView = view.findViewById<TextView>(R.id.statusTextView)

        initViews()
    }

    private fun initViews() {
        setDefaultTitle()
        requireView().findViewById<Button>(R.id.changeStatusBtn).setOnClickListener(this)
        subscribeToStatusComponent()
    }

    private fun subscribeToStatusComponent() {
        val statusComponent = AMSApplication.getApp().statusComponent

        // The !! requires statusComponent to be set by the time the view is created: a null
        // component throws here, whereas onClick simply skips it.
        statusComponent!!.behaviorSubject.subscribe {
            setBackgroundStatus(it.color)
            setCurrentStatus(it.title)
        }.let(this::addDisposable)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.changeStatusBtn -> {
                context?.let { AMSApplication.getApp().statusComponent?.showDialog(it)
                }
            }
        }
    }

    private fun setCurrentStatus(status: String) {
        statusTextView?.text = status
    }

    private fun setBackgroundStatus(colour: String) {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on an unparseable value.
        val color = Color.parseColor(colour)
        requireView().findViewById<CardView>(R.id.cardStatusHeader).setCardBackgroundColor(color)
    }
}
