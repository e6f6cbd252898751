/*
 * Rebuilds PaymentOptionItem from a Parcel by reading two strings in constructor order, with null
 * strings becoming empty, and supplies the null-filled arrays the platform asks for.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.module.payment_method.model.PaymentOptionItem

class PaymentOptionItemCreator : Parcelable.Creator<PaymentOptionItem> {
    override fun createFromParcel(parcel: Parcel): PaymentOptionItem {
        return PaymentOptionItem(parcel.readString() ?: "", parcel.readString() ?: "")
    }

    override fun newArray(i: Int): Array<PaymentOptionItem?> {
        return arrayOfNulls(i)
    }
}
