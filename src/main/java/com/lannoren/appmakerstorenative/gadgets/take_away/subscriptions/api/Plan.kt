/*
 * Describes one subscription plan as received from JSON through Gson, and carries it across
 * Android components as a Parcelable. The fields are written and read in one fixed order, so
 * adding a field means changing writeToParcel and the parcel constructor together.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.subscriptions.api

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Plan(): Parcelable {

    @SerializedName("id")
    var id: Long? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("price")
    var price: Double? = null
    @SerializedName("period")
    var period: Int? = null
    @SerializedName("currency")
    var currency: Currency? = null

    constructor(parcel: Parcel) : this() {
        // The nullable Long, Double and Int use readValue and writeValue, so a missing value
        // survives the round trip as null.
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        name = parcel.readString()
        price = parcel.readValue(Double::class.java.classLoader) as? Double
        period = parcel.readValue(Int::class.java.classLoader) as? Int
        // Currency must itself be Parcelable. Its class loader is passed so the nested object can
        // be unmarshalled.
        currency = parcel.readParcelable(Currency::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeValue(price)
        parcel.writeValue(period)
        parcel.writeParcelable(currency, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Plan> {
        override fun createFromParcel(parcel: Parcel): Plan {
            return Plan(parcel)
        }

        override fun newArray(size: Int): Array<Plan?> {
            return arrayOfNulls(size)
        }
    }

}
