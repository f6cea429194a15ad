/*
 * A currency's code and symbol, read from JSON fields of the same names and passed between
 * components as a Parcelable. Both fields may be null.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.subscriptions.api

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Currency() : Parcelable {

    @SerializedName("code")
    var code: String? = null
    @SerializedName("symbol")
    var symbol: String? = null

    /**
     * Reads the two strings in the order writeToParcel writes them. Changing one order without the
     * other would swap code and symbol.
     */
    constructor(parcel: Parcel) : this() {
        code = parcel.readString()
        symbol = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(symbol)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Currency> {
        override fun createFromParcel(parcel: Parcel): Currency {
            return Currency(parcel)
        }

        override fun newArray(size: Int): Array<Currency?> {
            return arrayOfNulls(size)
        }
    }
}
