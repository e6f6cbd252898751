/*
 * Gson-mapped record of one bill's power usage and charges, parceled as seven strings. The JSON
 * keys are capitalized, and one of them differs from its property: BatchDate fills discDate. Only
 * powerUsage and invoiceDate are public. The other fields are read only inside this class, by
 * equals, hashCode, toString and writeToParcel.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import parcels.ParcelableFactory

class PowerExtension(@SerializedName(value = "PowerUsage")
                     val powerUsage: String, @SerializedName(value = "EnergyShare")
                     private val energyShare: String?, @SerializedName(value = "PowerCharges")
                     private val powerCharges: String, @SerializedName(value = "Currency")
                     private val currency: String, @SerializedName(value = "InvoiceDate")
                     val invoiceDate: String, @SerializedName(value = "BatchDate")
                     private val discDate: String, @SerializedName(value = "LateCharges")
                     private val lateCharges: String) : Parcelable {
    /**
     * Builds an instance with every field set to the empty string, energyShare included.
     */
    constructor() : this("", "", "", "", "", "", "")

    override fun describeContents() = 0

    /**
     * Compares all seven fields with ==, so a null energyShare and an empty one count as
     * different.
     */
    override fun equals(`object`: Any?): Boolean {
        if (this === `object`) return true
        if ((`object` as? PowerExtension) == null) return false
        val tmpobj = `object`
        if (this.powerUsage != tmpobj.powerUsage) return false
        if (this.energyShare != tmpobj.energyShare) return false
        if (this.powerCharges != tmpobj.powerCharges) return false
        if (this.currency != tmpobj.currency) return false
        if (this.invoiceDate != tmpobj.invoiceDate) return false
        if (this.discDate != tmpobj.discDate) return false
        if (this.lateCharges != tmpobj.lateCharges) return false
        return true
    }

    override fun hashCode(): Int {
        // Only energyShare can be null, and it folds in as 0. The no-arg instance hashes to 0
        // because every string is empty and "".hashCode() is 0.
        var result = this.powerUsage.hashCode() * 31 + (this.energyShare?.hashCode() ?: 0)
        result = result * 31 + this.powerCharges.hashCode()
        result = result * 31 + this.currency.hashCode()
        result = result * 31 + this.invoiceDate.hashCode()
        result = result * 31 + this.discDate.hashCode()
        result = result * 31 + this.lateCharges.hashCode()
        return result
    }

    override fun toString(): String {
        return "Extension(powerUsage=" + this.powerUsage + ", energyShare=" + this.energyShare + ", powerCharges=" + this.powerCharges + ", currency=" + this.currency + ", invoiceDate=" + this.invoiceDate + ", discDate=" + this.discDate + ", lateCharges=" + this.lateCharges + ")"
    }

    /**
     * Written in constructor-parameter order; writeString also accepts the nullable energyShare.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.powerUsage)
        dest.writeString(this.energyShare)
        dest.writeString(this.powerCharges)
        dest.writeString(this.currency)
        dest.writeString(this.invoiceDate)
        dest.writeString(this.discDate)
        dest.writeString(this.lateCharges)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PowerExtension> = ParcelableFactory(18)
    }
}
