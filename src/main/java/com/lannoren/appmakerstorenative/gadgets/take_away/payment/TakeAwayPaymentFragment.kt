/*
 * An empty fragment that nests two empty response classes.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.payment

import androidx.fragment.app.Fragment

class TakeAwayPaymentFragment : Fragment() {
    class VippsResponse

    class MidtransResponse
}
