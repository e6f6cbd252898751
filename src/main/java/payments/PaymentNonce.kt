/*
 * A parcelable nonce with an enabled flag, written and read in the same order: the string first,
 * then one byte.
 */
package payments

import android.os.Parcel
import android.os.Parcelable

open class PaymentNonce : Parcelable {
    val nonce: String
    val enabled: Boolean

    internal constructor(nonce: String, enabled: Boolean) {
        this.nonce = nonce
        this.enabled = enabled
    }

    internal constructor(`in`: Parcel) {
        val nonce = `in`.readString()

        // A null string read from the parcel becomes an empty nonce.
        this.nonce = if (nonce != null) nonce else ""
        // The flag is stored as a byte, 1 or 0; on reading, any positive byte counts as true.
        this.enabled = `in`.readByte().toInt() > 0
    }

    final override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.nonce)
        dest.writeByte((if (this.enabled) 1 else 0).toByte())
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentNonce> = ParcelCreator(12) as Parcelable.Creator<PaymentNonce>
    }
}
