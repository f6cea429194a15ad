/*
 * An empty fragment that nests the listener told of a chosen delivery through an intent, which may
 * be null.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.process_order

import android.content.Intent
import androidx.fragment.app.Fragment

class TakeAwayDeliveryChooserFragment : Fragment() {
    interface DeliveryChooserListener {
        fun onDeliveryChosen(intent: Intent?)
    }
}
