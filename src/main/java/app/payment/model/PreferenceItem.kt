/*
 * Describes one notification preference: a channel and status, plus phone, account, identifier and
 * token strings. Gson maps it from JSON through the SerializedName keys. It is parceled as six
 * values whose order PreferenceItemCreator must follow.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PreferenceItem(
    @SerializedName("channel") val channel: Int = 0,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("phoneNumber") val phoneNumber: String = "",
    @SerializedName("accountNumber") val accountNumber: String = "",
    @SerializedName("textTopayId") val textTopayId: String = "",
    @SerializedName("paymentToken") val paymentToken: String? = ""
) : Parcelable {
    /**
     * The parcel order is phone number, channel, account number, status, identifier, token, which
     * differs from the constructor order. Any field added here must be written and read at the
     * same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phoneNumber)
        parcel.writeInt(channel)
        parcel.writeString(accountNumber)
        parcel.writeInt(status)
        parcel.writeString(textTopayId)
        parcel.writeString(paymentToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null paymentToken counts as 0, so hashing never throws. equals comes from the data class
     * and compares the same six properties.
     */
    override fun hashCode(): Int {
        var result = phoneNumber.hashCode()
        result = 31 * result + channel
        result = 31 * result + accountNumber.hashCode()
        result = 31 * result + status
        result = 31 * result + textTopayId.hashCode()
        result = 31 * result + (paymentToken?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PreferenceItem(phoneNumber=" + phoneNumber + ", channel=" + channel +
            ", accountNumber=" + accountNumber + ", status=" + status + ", textTopayId=" + textTopayId +
            ", paymentToken=" + paymentToken + ")"
    }

    companion object CREATOR : Parcelable.Creator<PreferenceItem> {
        override fun createFromParcel(parcel: Parcel): PreferenceItem {
            return PreferenceItemCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<PreferenceItem?> {
            return PreferenceItemCreator().newArray(size)
        }
    }
}
