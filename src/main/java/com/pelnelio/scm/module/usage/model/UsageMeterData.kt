/*
 * A usage-meter option that parcels its own fields. writeToParcel writes the type, number, id,
 * account number and AMI flag in that order, and the Parcel constructor reads them back in the
 * same order. jsonString is not parceled. The JvmName getters keep the property accessors from
 * clashing with the explicit getter functions of the same Java name.
 */
package com.pelnelio.scm.module.usage.model

import android.os.Parcel
import com.pelnelio.scm.application.chooser.OptionItem
import app.usage.UsageMeterDataCreator
import app.usage.MeterType2 as UsageMeterType

class UsageMeterData() : OptionItem() {

    var meterType: UsageMeterType = UsageMeterType.NONE
    @get:JvmName("meterNumberValue")
    var meterNumber: String = ""
    var meterId: String = ""
    var accountNumber: String = ""
    @get:JvmName("jsonStringValue")
    var jsonString: String = ""
    @get:JvmName("amiValue")
    var isAMI: Boolean = false
    @get:JvmName("displayNameValue")
    val displayName: String get() = meterNumber

    fun meterType(): UsageMeterType = meterType
    fun isAMI(): Boolean = isAMI
    fun getMeterNumber(): String = meterNumber
    fun getJsonString(): String = jsonString
    fun getDisplayName(): String = displayName

    constructor(parcel: Parcel) : this() {
        // fromValue maps back the int written from meterType.value. These reads must stay in the
        // same order as the writes in writeToParcel.
        meterType = UsageMeterType.fromValue(parcel.readInt())
        // Null strings become empty, so a field written as an empty string reads back unchanged.
        meterNumber = parcel.readString() ?: ""
        meterId = parcel.readString() ?: ""
        accountNumber = parcel.readString() ?: ""
        // The flag travels as "1" or "0", and any other string, or null, reads as false.
        isAMI = (parcel.readString() == "1")
    }

    override fun getTitle(): String = meterNumber
    override fun getSubtitle(): String = ""
    override fun getDisplayText(): String = meterNumber
    override fun getAccessibilityText(): String = ""

    override fun describeContents(): Int = 0

    /** A copy of the meter (the filter sheet's working copy takes one). */
    fun deepCopy(): UsageMeterData = copy()

    /**
     * Copies every field, including jsonString, which a parcel round trip would drop.
     */
    fun copy(): UsageMeterData {
        return UsageMeterData().apply {
            meterType = this@UsageMeterData.meterType
            meterNumber = this@UsageMeterData.meterNumber
            meterId = this@UsageMeterData.meterId
            accountNumber = this@UsageMeterData.accountNumber
            isAMI = this@UsageMeterData.isAMI
            jsonString = this@UsageMeterData.jsonString
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(meterType.value)
        parcel.writeString(meterNumber)
        parcel.writeString(meterId)
        parcel.writeString(accountNumber)
        // Written as a string rather than an int, to match the readString in the Parcel
        // constructor.
        parcel.writeString(if (isAMI) "1" else "0")
    }

    companion object {
        @JvmField
        val CREATOR = UsageMeterDataCreator()
    }
}
