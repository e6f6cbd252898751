/*
 * Holds two Gson-mapped custom attribute strings and carries them through a Parcel, writing and
 * reading customAttribute2 before customAttribute1.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ExtensionApp : Parcelable {

    @SerializedName(value = "customAttribute2")
    private val customAttribute2: String

    @SerializedName(value = "customAttribute1")
    private val customAttribute1: String

    /**
     * Null strings from the Parcel become "", so neither field is ever null.
     */
    constructor(parcel: Parcel) {
        customAttribute2 = parcel.readString() ?: ""
        customAttribute1 = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if ((other as? ExtensionApp) == null) return false
        val tmpobj = other
        if (this.customAttribute2 != tmpobj.customAttribute2) return false
        if (this.customAttribute1 != tmpobj.customAttribute1) return false
        return true
    }

    override fun hashCode(): Int {
        // hash = customAttribute2.hashCode() * 31 + customAttribute1.hashCode(). With both strings
        // empty, that is 0 * 31 + 0 = 0.
        var result = this.customAttribute2.hashCode() * 31
        result = result + this.customAttribute1.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExtensionAPP(customAttribute2=" + this.customAttribute2 + ", customAttribute1=" + this.customAttribute1 + ")"
    }

    /**
     * The write order must match the Parcel constructor's reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.customAttribute2)
        dest.writeString(this.customAttribute1)
    }

    companion object {
        @JvmField
        val CREATOR = ExtensionAppCreator()
    }
}
