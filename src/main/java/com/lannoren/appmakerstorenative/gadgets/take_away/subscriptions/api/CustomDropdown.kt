/*
 * Holds one dropdown definition for a subscription form. Gson fills it from the JSON keys named in
 * its annotations, and it travels between Android components as a Parcelable. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.subscriptions.api

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CustomDropdown(): Parcelable {

    @SerializedName("name")
    var name: String? = null
    @SerializedName("is_obligatory")
    var obligatory: Boolean? = null
    @SerializedName("has_free_text")
    var has_free_text: Boolean? = null
    @SerializedName("options")
    var options: List<String>? = null

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        // readValue pairs with writeValue so that a null Boolean comes back as null. The as? cast
        // also yields null if the stored value is not a Boolean.
        obligatory = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        has_free_text = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // Reads the list that writeStringList wrote; a null list written there comes back as null.
        options = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeValue(obligatory)
        parcel.writeValue(has_free_text)
        parcel.writeStringList(options)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomDropdown) return false

        if (name != other.name) return false
        if (obligatory != other.obligatory) return false
        if (has_free_text != other.has_free_text) return false
        if (options != other.options) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same four fields that equals compares, so equal objects hash alike. A null
        // field adds 0, so an instance with all fields null hashes to 0.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (obligatory?.hashCode() ?: 0)
        result = 31 * result + (has_free_text?.hashCode() ?: 0)
        result = 31 * result + (options?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<CustomDropdown> {
        override fun createFromParcel(parcel: Parcel): CustomDropdown {
            return CustomDropdown(parcel)
        }

        override fun newArray(size: Int): Array<CustomDropdown?> {
            return arrayOfNulls(size)
        }
    }
}
