package parcels

import android.os.Parcel
import android.os.Parcelable
import app.payment.model.Address
import app.payment.model.PaymentAmounts
import app.payment.model.PaymentDetails
import app.payment.model.PowerExtension
import org.json.JSONObject

/**
 * Parcel creator shared by the payment models; id picks the model and its reader, which reads the
 * fields in the order that model's writeToParcel writes them: 16 PaymentAmounts, 17 PaymentDetails,
 * 18 PowerExtension, 19 Address.
 */
class ParcelableFactory<T>(private val id: Int) : Parcelable.Creator<T> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun createFromParcel(parcel: Parcel): T = when (id) {
        16 -> PaymentAmounts().apply {
            description = parcel.readString()
            minimum = parcel.readDouble()
            maximum = parcel.readDouble()
            fee = parcel.readDouble()
            note = parcel.readString()
        }
        17 -> PaymentDetails().apply {
            name = parcel.readString() ?: ""
            address = parcel.readString() ?: ""
            city = parcel.readString() ?: ""
            state = parcel.readString() ?: ""
            zip = parcel.readString() ?: ""
            amountDue = parcel.readDouble()
            balance = parcel.readDouble()
            phone = parcel.readString() ?: ""
            parcel.readString()
            amounts = parcel.readParcelable(PaymentAmounts::class.java.classLoader)
            extras = JSONObject(parcel.readString() ?: "{}")
        }
        18 -> PowerExtension(
            parcel.readString() ?: "", parcel.readString(), parcel.readString() ?: "",
            parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "",
            parcel.readString() ?: ""
        )
        19 -> Address(
            parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "",
            parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "",
            parcel.readString() ?: ""
        )
        else -> throw IllegalArgumentException("No parcel reader $id")
    } as T

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (id) {
        16 -> arrayOfNulls<PaymentAmounts>(size)
        17 -> arrayOfNulls<PaymentDetails>(size)
        18 -> arrayOfNulls<PowerExtension>(size)
        19 -> arrayOfNulls<Address>(size)
        else -> throw IllegalArgumentException("No parcel reader $id")
    } as Array<T?>
}
