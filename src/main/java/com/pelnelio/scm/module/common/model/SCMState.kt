/*
 * State option for the chooser, tied to a country by countryCode. As a data class, two states are
 * equal only when code, name and country all match. The title and description both show stateName,
 * and the subtitle is empty.
 */
package com.pelnelio.scm.module.common.model

import android.os.Parcel
import com.pelnelio.scm.application.chooser.OptionItem
import app.common.StateParcelCreator

data class SCMState(
    val stateCode: String,
    val stateName: String,
    val countryCode: String
) : OptionItem() {

    override fun optionId(): String = stateCode
    override fun optionSubtitle(): String = ""
    override fun optionTitle(): String = stateName
    override fun optionDescription(): String = stateName

    override fun describeContents(): Int = 0

    /**
     * Written as code, name, country, so StateParcelCreator must read the fields in this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stateCode)
        parcel.writeString(stateName)
        parcel.writeString(countryCode)
    }

    companion object {
        @JvmField
        val CREATOR = StateParcelCreator
        private const val KEY_COUNTRY_CODE = "countryCode"
        private const val KEY_STATE_CODE = "stateAbbr"
        private const val KEY_STATE_NAME = "stateName"
    }
}
