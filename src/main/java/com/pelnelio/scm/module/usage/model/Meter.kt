/*
 * A meter entry for option lists. The title comes from meterNumber, and the display text prefixes
 * it with a word chosen by meterType. Parceling writes only dataObject as a JSON string, and
 * MeterParcelCreator is the creator used to read it back.
 */
package com.pelnelio.scm.module.usage.model

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.application.chooser.OptionItem
import app.usage.MeterParcelCreator
import app.usage.MeterType2 as MeterType
import org.json.JSONObject
import resources.ResourceUtils

class Meter() : OptionItem(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun getTitle(): String {
        return meterNumber
    }

    override fun getSubtitle(): String {
        return ""
    }

    var amiMeter: Boolean = false
    var dataObject: JSONObject? = null
    var accountNumber: String = ""
    var meterNumber: String = ""
    var meterId: Long = -1
    var meterType: MeterType = MeterType.NONE
    var accountId: Long = -1
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    override fun getDisplayText(): String {
        // NONE and any type not listed fall through to the same text as ELECTRIC.
        return when (meterType) {
            MeterType.ELECTRIC -> ResourceUtils.concat("Electric ", meterNumber)
            MeterType.WATER -> ResourceUtils.concat("Water ", meterNumber)
            MeterType.SOLAR -> ResourceUtils.concat("Solar ", meterNumber)
            MeterType.GAS -> ResourceUtils.concat("Gas ", meterNumber)
            else -> ResourceUtils.concat("Electric ", meterNumber)
        }
    }

    override fun getAccessibilityText(): String {
        return ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null dataObject writes a null string, and none of the other fields go into the parcel.
        parcel.writeString(dataObject?.toString())
    }

    companion object {
        @JvmField
        val CREATOR = MeterParcelCreator()

        private const val ELECTRIC = "E"
        private const val GAS = "G"
        private const val WATER = "W"
        private const val SOLAR = "S"
    }
}
