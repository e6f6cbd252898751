/*
 * Country option for the chooser. Its title is countryName and its id is countryCode. It is
 * parceled as those two strings, with CountryParcelCreator as its CREATOR.
 */
package com.pelnelio.scm.module.common.model

import android.os.Parcel
import com.pelnelio.scm.application.chooser.OptionItem
import app.common.CountryParcelCreator

class SCMCountry(
    val countryCode: String,
    val countryName: String
) : OptionItem() {
    companion object {
        @JvmField
        val CREATOR = CountryParcelCreator
        private const val KEY_COUNTRY_CODE = "countryCode"
        private const val KEY_COUNTRY_NAME = "countryName"
    }

    override fun optionDescription(): String = ""
    override fun optionSubtitle(): String? = null
    override fun optionTitle(): String = countryName
    override fun optionId(): String = countryCode

    override fun describeContents(): Int = 0

    /**
     * The order is code, then name, because a Parcel is read back in the order it was written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryCode)
        parcel.writeString(countryName)
    }
}
