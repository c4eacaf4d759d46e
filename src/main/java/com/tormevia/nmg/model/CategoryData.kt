/*
 * Describes a category for the home tabs; it is parsed from JSON by Gson and can be passed in a
 * Parcel.
 */
package com.tormevia.nmg.model

import android.os.Parcel
import android.os.Parcelable

data class CategoryData(val id: Int = 0, val name: String = "", val item_type: String? = null) : Parcelable {
    /**
     * Gson skips transient fields, so the selection flag never goes to or comes from JSON.
     */
    @Transient
    var isSelected: Boolean = false

    override fun describeContents() = 0

    /**
     * Writes id then name; createFromParcel must read them back in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CategoryData> {
            override fun createFromParcel(source: Parcel) = CategoryData(source.readInt(), source.readString() ?: "")
            override fun newArray(size: Int) = arrayOfNulls<CategoryData>(size)
        }
    }
}
