/*
 * Models one saved payment method (a card, a bank account or a wallet such as PayPal, Venmo,
 * Google Pay or Apple Pay), chosen by the string in type, and turns its fields into the labels the
 * payment screens show. Most display methods branch on type and build on getMaskedAccount,
 * getSubTypeLabel and getTypeName, with text resolved through StringResolver. PaymentMethodCreator
 * fills instances from server JSON and rebuilds them from a Parcel. For that to work,
 * writeToParcel must write fields in exactly the order createFromParcel reads them.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import app.util4.StringResolver
import com.pelnelio.scm.R
import java.util.Calendar
import org.json.JSONObject

class PaymentMethod(var type: String) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = PaymentMethodCreator()

        /**
         * Gives a plain, unlocalized brand name for a numeric subtype string, for example "3"
         * gives "MasterCard"; any code not listed falls back to "Card".
         */
        fun getCardBrand(subType: String): String {
            return when (subType) {
                "2" -> "Discover"
                "3" -> "MasterCard"
                "4" -> "Visa"
                "8" -> "Diners"
                "9" -> "Maestro"
                "0" -> "Card"
                else -> "Card"
            }
        }

    }


    // Card fields
    var cardNumber: String = ""
    /**
     * Also backs accountHolderName, so cards and bank accounts share one stored holder name.
     */
    var cardholderName: String = ""

    /** The name on the account: a bank account's holder, a card's cardholder. */
    var accountHolderName: String
        get() = cardholderName
        set(value) {
            cardholderName = value
        }

    /** The method's type label, as Kotlin callers read it ([getTypeName]). */
    @get:JvmName("typeNameValue")
    val typeName: String get() = getTypeName()

    /** The masked number, the detail line and the default flag as the AutoPay step reads them. */
    @get:JvmName("maskedAccountValue")
    val maskedAccount: String get() = getMaskedAccount()

    /**
     * Without these JvmName renames, each property's getter would compile to the same JVM
     * signature as the explicit getTypeName, getMaskedAccount or getDescription function and
     * clash.
     */
    @get:JvmName("descriptionValue")
    val description: String get() = getDescription()

    val defaulted: Boolean get() = isDefault

    /** The saved method's token, as the AutoPay enrollment sends it. */
    val paymentToken: String get() = paymentTokenGuid

    /** The saved method's id (its payment token GUID), what the pickers compare. */
    val paymentId: String get() = paymentTokenGuid

    /** Whether the default-method badge shows beside the method. */
    val showSubText: Boolean get() = isDefault

    /** The method's title and detail line as the payment screen shows them. */
    fun displayTitle(): String = getTitle()

    fun displayDetail(): String = getDescription()

    /** An expired card cannot pay on a later date. */
    val restrictedForScheduling: Boolean get() = isExpired()
    /**
     * Expected as "yyyyMM": getDescription and getDisplayLabel reformat it from that pattern, and
     * isExpired reads the year from the first 4 characters and the month from the last 2.
     */
    var expiryDate: String = ""
    var cvv: String = ""
    /**
     * Drives the default suffix in getTitle, the badge flag and defaulted, and it puts default
     * methods first in PaymentMethodCreator.parsePaymentMethods.
     */
    var isDefault: Boolean = false

    // Bank account fields
    var accountType: String = ""
    var routingNumber: String = ""
    var bankName: String = ""
    /**
     * Only the last two characters of this number ever appear in labels, through getMaskedAccount.
     */
    var bankAccountNumber: String = ""
    /**
     * Parcelled as its code, or -1 when null, and read back through AchType.fromCode.
     */
    var achType: AchType? = null

    // Common fields
    var subType: String = ""
    /**
     * Holds the raw numeric type from the JSON, while methodTypeId derives a number from type
     * instead.
     */
    var paymentMethodTypeId: Int = 0
    var nickname: String = ""
    var customerRefNum: String = ""
    /**
     * Backs both paymentToken and paymentId, so enrollment and the pickers use the same value.
     */
    var paymentTokenGuid: String = ""

    // Generic account field
    var accountName: String = ""
    var tokenId: String = ""
    var issuer: String = ""

    // Additional card fields
    var billingAddress: Address? = null
    var isVerified: Boolean = false
    var isLinked: Boolean = false

    // Wallet account (e.g. for google/apple wallet)
    var walletAccount: String = ""
    var uuid: String = ""
    var customerName: String = ""
    /**
     * Keeps the whole JSON object the method was parsed from; it is parcelled as a string, with
     * "{}" standing in for null.
     */
    var raw: JSONObject? = null

    /**
     * Set from the server's isCardExpired flag and kept apart from isExpired(), which computes
     * expiry from expiryDate on the device.
     */
    var isCardExpired: Boolean = false

    /**
     * Builds the one-line title from type. For example, a CARD with subType "4" and number
     * "4111111111111111" gives the resolved Visa label followed by " - *1111". Unknown types show
     * walletAccount alone.
     */
    fun getTitle(): String {
        val displayName = when (type) {
            "CARD" -> {
                this.getSubTypeLabel() + " - " + this.getMaskedAccount()
            }

            "BANK" -> {
                this.bankName.trim() + " " + this.getMaskedAccount()
            }

            "GOOGLE_PAY" -> {
                "${this.getTypeName()} ${this.getSubTypeLabel()} - ${this.getMaskedAccount()}"
            }

            "APPLE_PAY" -> {
                "${this.getTypeName()} ${this.getSubTypeLabel()} - ${this.getMaskedAccount()}"
            }

            "PAYPAL" -> {
                this.getTypeName() + " - " + this.walletAccount
            }

            else -> {
                this.walletAccount
            }
        }

        // Default methods get the resolved default label appended in parentheses.
        return if (this.isDefault) {
            displayName + " (" + StringResolver.resolve(R.string.str_default, R.string.str_str_default) + ")"
        } else displayName
    }

    /**
     * Get masked account string.
     */
    fun getMaskedAccount(): String {
        // Stays empty for types that have no branch below, such as PAYPAL, VENMO and NONE.
        var account: String = ""
        when (type) {
            "CARD", "GOOGLE_PAY", "APPLE_PAY" -> {
                // An empty card number gives an empty mask, not a lone "*".
                if (AppUtils.isNotEmptyString(this.cardNumber)) {
                    // "4111111111111111" becomes "*1111", and a number of 4 or fewer characters is
                    // shown whole after the "*".
                    account = "*" + if (this.cardNumber.length > 4) this.cardNumber.takeLast(
                        4
                    ) else this.cardNumber
                }
            }

            "BANK" -> {
                // Unlike cards, the prefix is added even when the number is empty ("****"), and
                // only 2 digits show: "12345678" becomes "****78".
                account = "****" + if (this.bankAccountNumber.length > 2) this.bankAccountNumber.takeLast(
                    2
                ) else this.bankAccountNumber
            }
        }

        return account

    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Get display name for type.
     */
    fun getTypeName(): String {
        // Unknown types, including the "NONE" that PaymentMethodCreator assigns to unrecognized
        // codes, get an empty name.
        return when (type) {
            "CARD" -> {
                StringResolver.resolve(R.string.lbl_app_billing_card, R.string.str_page_card)
            }

            "BANK" -> {
                StringResolver.resolve(R.string.lbl_bank_account, R.string.str_bank_account)
            }

            "PAYPAL" -> {
                StringResolver.resolve(R.string.lbl_page_title_paypal_heading, R.string.str_page_title_paypal_heading)
            }

            "VENMO" -> {
                StringResolver.resolve(R.string.lbl_page_title_venmo_heading, R.string.str_page_title_venmo_heading)
            }

            "GOOGLE_PAY" -> {
                StringResolver.resolve(R.string.lbl_PageTitle_google_pay, R.string.str_PageTitle_google_pay)
            }

            "APPLE_PAY" -> {
                StringResolver.resolve(R.string.lbl_apple_pay, R.string.str_apple_pay8)
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Get formatted description for display.
     */
    fun getDescription(): String {
        // A card line joins the mask, the expiry label and the reformatted date. Other types fall
        // back to the mask or the wallet account, and unknown types get "".
        return when (type) {
            "CARD" -> {
                val mask = this.getMaskedAccount()
                val resolve = StringResolver.resolve(R.string.lbl_exp, R.string.str_app_credit_card_txt_exp_date)
                // Converts the stored "yyyyMM" value to "MM/yy", so "202703" would show as 03/27.
                val formattedEndDate = AppUtils.reformatDate(
                    this.expiryDate,
                    "yyyyMM",
                    "MM/yy")

                "$mask - $resolve ($formattedEndDate)"
            }

            "BANK" -> {
                this.getMaskedAccount()
            }

            "PAYPAL", "VENMO" -> {
                this.walletAccount
            }

            "GOOGLE_PAY", "APPLE_PAY" -> {
                this.getMaskedAccount()
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Get card type display string.
     */
    fun getSubTypeLabel(): String {
        // Branches on the numeric subtype rather than on type. 0, and any code without a branch
        // here such as 5 or 6, gives an empty label, so titles can start with " - ".
        return when (AppUtils.parseIntOr(0, this.subType)) {
            0 -> {
                ""
            }
            1 -> {
                StringResolver.getFormattedMessage(
                    R.string.lbl_app_amex_card,
                    R.string.msg_app_paymentMethod_card_type_amex
                )
            }
            2 -> {
                StringResolver.getFormattedMessage(
                    R.string.lbl_app_credit_card_type_discover, R.string.lbl_str_app_credit_card_type_discover
                )
            }
            3 -> {
                StringResolver.getFormattedMessage(
                    R.string.lbl_app_credit_card_type_MasterCard,
                    R.string.lbl_str_app_credit_card_type_MasterCard
                )
            }
            4 -> {
                StringResolver.getFormattedMessage(
                    R.string.lbl_app_credit_card_type_visa,
                    R.string.lbl_str_app_credit_card_type_visa
                )
            }
            7 -> {
                StringResolver.resolve(
                    R.string.lbl_app_credit_card_type_jcb,
                    R.string.lbl_str_app_credit_card_type_jcb
                )
            }
            8 -> {
                StringResolver.resolve(
                    R.string.msg_app_paymentMethod_card_type_cup,
                    R.string.str_cup_payment_method
                )
            }
            9 -> {
                StringResolver.getFormattedMessage(
                    R.string.str_app_credit_card_txt_card_type_mastro,
                    R.string.lbl_str_app_credit_card_txt_card_type_mastro
                )
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Get short label for card selector.
     */
    fun getShortLabel(): String {
        // Gives the brand label for card-like types, the trimmed bank name for banks, the service
        // heading for PayPal and Venmo, and "" for anything else.
        return when (type) {
            "CARD" -> {
                this.getSubTypeLabel()
            }

            "BANK" -> {
                this.bankName.trim()
            }

            "PAYPAL" -> {
                StringResolver.resolve(R.string.lbl_page_title_paypal_heading, R.string.str_page_title_paypal_heading)
            }

            "VENMO" -> {
                StringResolver.resolve(R.string.lbl_page_title_venmo_heading, R.string.str_page_title_venmo_heading)
            }

            "GOOGLE_PAY" -> {
                this.getSubTypeLabel()
            }

            "APPLE_PAY" -> {
                this.getSubTypeLabel()
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Get full display label.
     */
    fun getDisplayLabel(isShowExpDate: Boolean): String {
        return when (type) {
            "CARD" -> {
                if (isShowExpDate) {
                    val subTypeLabel = this.getSubTypeLabel()
                    val maskedAccount = this.getMaskedAccount()
                    val resolve = StringResolver.resolve(R.string.lbl_exp, R.string.str_app_credit_card_txt_exp_date)
                    val reformatDate = AppUtils.reformatDate(
                        this.expiryDate, "yyyyMM",
                        "MM/yy")

                    StringBuilder().append(subTypeLabel).append(" - ").append(maskedAccount).append(" - ").append(resolve)
                        .append(" (").append(reformatDate).append(")").toString()
                } else {
                    this.getSubTypeLabel() + " - " + this.getMaskedAccount()
                }
            }

            "BANK" -> {
                this.bankName.trim() + " - " + this.getMaskedAccount()
            }

            "GOOGLE_PAY" -> {
                this.getSubTypeLabel() + " - " + this.getMaskedAccount()
            }

            "APPLE_PAY" -> {
                this.getSubTypeLabel() + " - " + this.getMaskedAccount()
            }

            else -> {
                this.walletAccount
            }
        }
    }

    /**
     * Get numeric type id.
     */
    val methodTypeId: Int get() {
        // Inverts the typeCode mapping in PaymentMethodCreator.parsePaymentMethod, so CARD gives
        // 1, BANK 2, PAYPAL 5, GOOGLE_PAY 6, VENMO 7 and APPLE_PAY 8. NONE and any other string
        // give 0.
        return when (type) {
            "CARD" -> {
                1 //"CARD"
            }

            "BANK" -> {
                2 //Bank
            }

            "PAYPAL" -> {
                5
            }

            "GOOGLE_PAY" -> {
                6
            }

            "VENMO" -> {
                7
            }

            "APPLE_PAY" -> {
                8
            }

            else -> {
                0
            }
        }

    }


    /**
     * Prints the masked number from getMaskedAccount, not cardNumber itself.
     */
    override fun toString(): String {
        return "Type: $type\nCard Number: ${getMaskedAccount()}\nName On Card: $cardholderName\nExpiration Date: $expiryDate"
    }

    /**
     * This write order is a contract with PaymentMethodCreator.createFromParcel, which reads the
     * same fields in the same sequence; adding, removing or reordering a field here without
     * matching it there shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.type)
        parcel.writeString(this.cardNumber)
        parcel.writeString(this.cardholderName)
        parcel.writeString(this.expiryDate)
        parcel.writeString(this.cvv)
        // Booleans go out as a single byte, 1 or 0, and the reader treats only 1 as true.
        parcel.writeByte((if (this.isDefault) 1 else 0).toByte())
        parcel.writeString(this.accountType)
        parcel.writeString(this.routingNumber)
        parcel.writeString(this.bankName)
        parcel.writeString(this.bankAccountNumber)
        parcel.writeInt(this.achType?.code ?: -1)

        parcel.writeString(this.subType)
        parcel.writeInt(this.paymentMethodTypeId)
        parcel.writeString(this.nickname)
        parcel.writeString(this.customerRefNum)
        parcel.writeString(this.paymentTokenGuid)
        parcel.writeString(this.accountName)
        parcel.writeString(this.tokenId)
        parcel.writeString(this.issuer)
        // billingAddress may be null, and it is read back with Address's class loader.
        parcel.writeParcelable(this.billingAddress, flags)
        parcel.writeByte((if (this.isVerified) 1 else 0).toByte())
        parcel.writeByte((if (this.isLinked) 1 else 0).toByte())
        parcel.writeString(this.walletAccount)
        parcel.writeString(this.uuid)
        // A null raw is written as "{}", so after a round trip raw comes back as an empty object
        // rather than null.
        parcel.writeString((this.raw ?: "{}").toString())
        parcel.writeString(this.customerName)
        // Written last, so it must also be read last.
        parcel.writeByte((if (this.isCardExpired) 1 else 0).toByte())
    }


    /**
     * Compares expiryDate against the device's current year and month. With expiry "202403" and a
     * current date in 2025, the year check alone marks the card expired.
     */
    fun isExpired(): Boolean {
        var isExpired = false
        // An empty expiryDate counts as not expired.
        if (expiryDate.length > 0) {
            val cardExpireYear: Int = Calendar.getInstance().get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, so 1 is added to line up with the 1-based month in
            // expiryDate.
            val cardExpireMonth: Int = Calendar.getInstance().get(Calendar.MONTH) + 1
            // Assumes the first 4 characters are digits; otherwise Integer.parseInt throws
            // NumberFormatException out of this method.
            val expireYear =
                Integer.parseInt(
                    expiryDate.take(
                        4
                    )
                )
            val expireMonth =
                Integer.parseInt(
                    expiryDate.takeLast(
                        2
                    )
                )
            if (cardExpireYear > expireYear || cardExpireYear == expireYear && cardExpireMonth >= expireMonth) {
                isExpired = true
            }
        }
        return isExpired
    }

}
