/*
 * Models an account's AutoPay enrollment as a Gson-mapped record that can also travel in an
 * Android Parcel. The Parcel constructor and writeToParcel handle the nine fields in one fixed
 * order, and the two must stay in step. equals and hashCode cover those same nine fields, so equal
 * records hash alike. CREATOR is the static field Android looks up when unparceling.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AutoPayEnrollStatus : Parcelable {

    /**
     * The JSON key "app" fills enrolled, so the wire name and the property name differ.
     */
    @SerializedName(value = "app")
    val enrolled: Boolean

    @SerializedName(value = "paymentToken")
    val paymentToken: String

    @SerializedName(value = "extension")
    private val extension: ExtensionApp?

    @SerializedName(value = "amount")
    val amount: Double

    @SerializedName(value = "fullPayment")
    val fullPayment: Boolean

    @SerializedName(value = "daysBeforeDueDate")
    val daysBeforeDueDate: Int

    @SerializedName(value = "accountNumber")
    private val accountNumber: String

    @SerializedName(value = "uuid")
    val uuid: String

    @SerializedName(value = "enrollmentDate")
    val enrollmentDate: String

    /** The enrolled and full-payment flags under the names the AutoPay screens read. */
    @get:JvmName("isEnrolledValue")
    val isEnrolled: Boolean get() = enrolled

    fun isEnrolled(): Boolean = enrolled

    @get:JvmName("isFullPaymentValue")
    val isFullPayment: Boolean get() = fullPayment

    /**
     * Reads fields in exactly the order writeToParcel writes them. Booleans arrive as bytes where
     * any nonzero value is true, so a stored 1 gives enrolled = true. A null string becomes "".
     */
    constructor(parcel: Parcel) {
        enrolled = parcel.readByte() != 0.toByte()
        paymentToken = parcel.readString() ?: ""
        extension = parcel.readParcelable(ExtensionApp::class.java.classLoader)
        amount = parcel.readDouble()
        fullPayment = parcel.readByte() != 0.toByte()
        daysBeforeDueDate = parcel.readInt()
        accountNumber = parcel.readString() ?: ""
        uuid = parcel.readString() ?: ""
        enrollmentDate = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if ((other as? AutoPayEnrollStatus) == null) return false
        val tmpobj = other
        if (this.enrolled != tmpobj.enrolled) return false
        if (this.paymentToken != tmpobj.paymentToken) return false
        if (this.extension != tmpobj.extension) return false
        // Double.compare counts NaN as equal to NaN but 0.0 and -0.0 as different, which matches
        // how Double.hashCode treats the amount below.
        if (java.lang.Double.compare(this.amount, tmpobj.amount) != 0) return false
        if (this.fullPayment != tmpobj.fullPayment) return false
        if (this.daysBeforeDueDate != tmpobj.daysBeforeDueDate) return false
        if (this.accountNumber != tmpobj.accountNumber) return false
        if (this.uuid != tmpobj.uuid) return false
        if (this.enrollmentDate != tmpobj.enrollmentDate) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds each field into result as result * 31 + hash, in the same field order that equals
        // checks them.
        var result = this.enrolled.hashCode() * 31 + (this.paymentToken?.hashCode() ?: 0)
        result = result * 31 + (this.extension?.hashCode() ?: 0)
        result = result * 31 + java.lang.Double.hashCode(this.amount)
        result = result * 31 + java.lang.Boolean.hashCode(this.fullPayment)
        result = result * 31 + Integer.hashCode(this.daysBeforeDueDate)
        result = result * 31 + (this.accountNumber?.hashCode() ?: 0)
        result = result * 31 + (this.uuid?.hashCode() ?: 0)
        result = result * 31 + (this.enrollmentDate?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AutoPayEnrollStatus(isEnrolled=" + this.enrolled + ", paymentToken=" + this.paymentToken + ", extension=" + this.extension + ", amount=" + this.amount + ", fullPayment=" + this.fullPayment + ", daysBeforeDueDate=" + this.daysBeforeDueDate + ", accountNumber=" + this.accountNumber + ", uuid=" + this.uuid + ", enrollmentDate=" + this.enrollmentDate + ")"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans are stored as single bytes, 1 or 0, and the Parcel constructor reads them back
        // that way.
        parcel.writeByte(if (this.enrolled) 1.toByte() else 0.toByte())
        parcel.writeString(this.paymentToken)
        // extension may be null; writeParcelable records that, so the matching readParcelable
        // returns null.
        parcel.writeParcelable(this.extension, flags)
        parcel.writeDouble(this.amount)
        parcel.writeByte(if (this.fullPayment) 1.toByte() else 0.toByte())
        parcel.writeInt(this.daysBeforeDueDate)
        parcel.writeString(this.accountNumber)
        parcel.writeString(this.uuid)
        parcel.writeString(this.enrollmentDate)
    }

    companion object {
        @JvmField
        val CREATOR = RecordCreator()
    }
}
