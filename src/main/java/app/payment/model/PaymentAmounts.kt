/*
 * Mutable payment-limit holder, written to a Parcel as description, minimum, maximum, fee and
 * note. Unparceling goes through the ParcelableFactory used as CREATOR, which has to read that
 * same order.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable
import parcels.ParcelableFactory

class PaymentAmounts() : Parcelable {
    var description: String? = null
    var minimum: Double = 0.0
    var maximum: Double = 0.0
    var fee: Double = 0.0
    var note: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.description)
        parcel.writeDouble(this.minimum)
        parcel.writeDouble(this.maximum)
        parcel.writeDouble(this.fee)
        parcel.writeString(this.note)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentAmounts> = ParcelableFactory(16)
    }
}
