/*
 * Mutable payer and balance record for the payment screens. It is parceled field by field, and
 * ParcelableFactory supplies its CREATOR.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable
import parcels.ParcelableFactory

class PaymentDetails() : Parcelable {
    var name: String = ""
    var address: String = ""
    var city: String = ""
    var state: String = ""
    var zip: String = ""
    var amountDue: Double = 0.0
    var balance: Double = 0.0
    var phone: String = ""
    var amounts: app.payment.model.PaymentAmounts? = null
    var extras: org.json.JSONObject? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.name)
        parcel.writeString(this.address)
        parcel.writeString(this.city)
        parcel.writeString(this.state)
        parcel.writeString(this.zip)
        parcel.writeDouble(this.amountDue)
        parcel.writeDouble(this.balance)
        parcel.writeString(this.phone)
        // An empty string is written between phone and amounts, so a reader must consume one extra
        // string there to stay aligned.
        parcel.writeString("")
        parcel.writeParcelable(this.amounts, flags)
        // extras travels as JSON text, or "{}" when null, so this slot always holds a string.
        parcel.writeString(this.extras?.toString() ?: "{}")
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentDetails> = ParcelableFactory(17)
    }
}
