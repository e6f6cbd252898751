package app.payment.model

import android.os.Parcel
import android.os.Parcelable
import app.payment.AuthToken2
import app.payment.PaymentMethod
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import java.util.Date

/**
 * What the bill payment wizard collects across its steps (verify account, payment details, review)
 * and what the payment request is built from. card is the chosen payment method, createdDate the
 * payment date, and isDefault marks a payment scheduled for that date.
 */
class SavedPaymentData() : Parcelable {
    var card: PaymentMethod? = null
    var validatedAccount: ValidatedAccount? = null
    var currentBill: AccountResponse? = null
    var createdDate: Date? = null
    var isDefault: Boolean = false

    /** A payment scheduled for [createdDate] ([isDefault]), as the date picker names it. */
    var isScheduledPayment: Boolean
        get() = isDefault
        set(value) {
            isDefault = value
        }
    var amount: Double = 0.0
    var accountNumber: String = ""

    /** The verified account number, as the guest's account check step (MakePaymentFragment2) names it. */
    var title: String
        get() = accountNumber
        set(value) {
            accountNumber = value
        }
    var firstName: String = ""
    var lastName: String = ""
    var email: String = ""
    var description: String = ""
    var note: String = ""
    var saved: Boolean = false
    var isEnabled: Boolean = false
    var isPaymentMethodLocked: Boolean = false
    var accountInfo: ConvenienceFeeInfo? = null
    var amountLimit: MinMaxAmount? = null

    /** The account's balance: a guest's account check answer, else the signed-in user's current bill. */
    var bankInfo: AccountBalance? = null
        get() = field ?: currentBill?.let { bill -> AccountBalance().apply { balance = bill.balance; amount = bill.amountDue } }
    var paymentAddress: AuthToken2? = null

    /** The bill, the verified account, the fee and the limits, as the review step (accountselector.ReviewDetailsFragment) names them. */
    val billDetails: AccountResponse? get() = currentBill
    val account: ValidatedAccount? get() = validatedAccount
    val convenienceFee: ConvenienceFeeInfo? get() = accountInfo
    val paymentLimit: MinMaxAmount? get() = amountLimit

    /** The e-mail the receipt goes to, as the payment's error sheet names it. */
    val code: String get() = email

    /** The analytics attributes of this payment: amount, fee, method type and whether it is scheduled. */
    fun buildAttributes(): HashMap<String, Any> = hashMapOf(
        "Amount" to amount,
        "ConvenienceFee" to (accountInfo?.fee ?: 0.0),
        "PaymentMethodType" to (card?.type ?: ""),
        "IsScheduled" to isDefault,
    )

    constructor(parcel: Parcel) : this() {
        card = parcel.readParcelable(PaymentMethod::class.java.classLoader)
        validatedAccount = parcel.readParcelable(ValidatedAccount::class.java.classLoader)
        currentBill = parcel.readSerializable() as AccountResponse?
        createdDate = parcel.readLong().takeIf { it >= 0 }?.let { Date(it) }
        isDefault = parcel.readInt() == 1
        amount = parcel.readDouble()
        accountNumber = parcel.readString().orEmpty()
        title = parcel.readString().orEmpty()
        firstName = parcel.readString().orEmpty()
        lastName = parcel.readString().orEmpty()
        email = parcel.readString().orEmpty()
        description = parcel.readString().orEmpty()
        note = parcel.readString().orEmpty()
        saved = parcel.readInt() == 1
        isEnabled = parcel.readInt() == 1
        isPaymentMethodLocked = parcel.readInt() == 1
        accountInfo = parcel.readSerializable() as ConvenienceFeeInfo?
        amountLimit = parcel.readSerializable() as MinMaxAmount?
        bankInfo = parcel.readSerializable() as AccountBalance?
        paymentAddress = parcel.readSerializable() as AuthToken2?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(card, flags)
        dest.writeParcelable(validatedAccount, flags)
        dest.writeSerializable(currentBill)
        dest.writeLong(createdDate?.time ?: -1L)
        dest.writeInt(if (isDefault) 1 else 0)
        dest.writeDouble(amount)
        dest.writeString(accountNumber)
        dest.writeString(title)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(email)
        dest.writeString(description)
        dest.writeString(note)
        dest.writeInt(if (saved) 1 else 0)
        dest.writeInt(if (isEnabled) 1 else 0)
        dest.writeInt(if (isPaymentMethodLocked) 1 else 0)
        dest.writeSerializable(accountInfo)
        dest.writeSerializable(amountLimit)
        dest.writeSerializable(bankInfo)
        dest.writeSerializable(paymentAddress)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SavedPaymentData> {
            override fun createFromParcel(source: Parcel) = SavedPaymentData(source)
            override fun newArray(size: Int) = arrayOfNulls<SavedPaymentData>(size)
        }
    }
}
