/*
 * Builds PaymentMethod objects from two sources: server JSON, through the companion's parse
 * functions, and a Parcel, through the Parcelable.Creator methods. parsePaymentMethods walks an
 * array and hands each object entry to parsePaymentMethod. That function maps the numeric type
 * code to PaymentMethod's type string, then reads the fields for that type, including a billing
 * address and wallet-derived card data. createFromParcel has to mirror PaymentMethod.writeToParcel
 * read for write.
 */
package app.payment

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import app.compat.ParcelHelper
import app.util.AppUtils
import org.json.JSONArray
import org.json.JSONObject

class PaymentMethodCreator : Parcelable.Creator<PaymentMethod> {

    companion object {

        /**
         * The match ignores case, so "visa" and "VISA" both give 4. Names that are not listed give
         * 0, which getSubTypeLabel shows as an empty label.
         */
        fun parseCardType(paymentMethodSubTypeDesc: String): Int {
            val cardType: Int = if (paymentMethodSubTypeDesc.equals("Discover", true)) {
                2
            } else if (paymentMethodSubTypeDesc.equals("Visa", true)) {
                4
            } else if (paymentMethodSubTypeDesc.equals("MasterCard", true)) {
                3
            } else if (paymentMethodSubTypeDesc.equals("JCB", true)) {
                7
            } else if (paymentMethodSubTypeDesc.equals("Maestro", true)) {
                9
            } else if (paymentMethodSubTypeDesc.equals("UnionPay", true) || paymentMethodSubTypeDesc.equals("CUP", true)) {
                8
            } else if (paymentMethodSubTypeDesc.equals("American Express", true) || paymentMethodSubTypeDesc.equals("AMERICAN_EXPRESS", true) || paymentMethodSubTypeDesc.equals("Amex", true) || paymentMethodSubTypeDesc.equals("AmericanExpress", true)
            ) {
                1
            } else 0

            return cardType
        }

        /**
         * Entries that are not JSON objects are skipped rather than failing the whole list.
         */
        fun parsePaymentMethods(array: JSONArray): List<PaymentMethod> {
            val list: MutableList<PaymentMethod> = ArrayList(0)
            val length = array.length()
            for (i in 0 until length) {
                if (array.opt(i) is JSONObject) {
                    val item = array.optJSONObject(i)
                    list.add(parsePaymentMethod(item))
                }
            }

            // Default payment methods come first
            return list.sortedWith(compareByDescending<PaymentMethod> { it.isDefault })
        }

        /**
         * The type is decided first, because the later branches read different JSON keys for CARD,
         * BANK and every other type.
         */
        fun parsePaymentMethod(jsonObject: JSONObject): PaymentMethod {
            val typeCode = jsonObject.optString("paymentMethodType")

            // Any code not listed, including a missing one, becomes "NONE". PaymentMethod's label
            // functions mostly show that type as empty text.
            val pm = PaymentMethod(
                when (typeCode) {
                    "1" -> "CARD"
                    "2" -> "BANK"
                    "5" -> "PAYPAL"
                    "6" -> "GOOGLE_PAY"
                    "7" -> {
                        "VENMO"
                    }
                    "8" -> {
                        "APPLE_PAY"
                    }

                    else -> {
                        "NONE"
                    }
                }
            )

            // Only the integer 1 marks the card expired; a missing key defaults to 0, which is
            // false.
            pm.isCardExpired = jsonObject.optInt("isCardExpired",0) == 1
            pm.paymentMethodTypeId=jsonObject.optInt("paymentMethodType")
            pm.customerRefNum = (AppUtils.nullToEmpty(jsonObject.optString("customerRefNum")))
            pm.paymentTokenGuid=AppUtils.nullToEmpty(jsonObject.optString("paymentTokenGuid"))
            // A missing isDefault key reads as false.
            pm.isDefault = jsonObject.optBoolean("isDefault")
            pm.uuid = jsonObject.optString("uuid")
            pm.customerName=(jsonObject.optString("customerName"))

            var line2Part = "";
            // Two address shapes are accepted: a nested billingAddress object, or address fields
            // at the top level of the method itself.
            val addressJson = jsonObject.optJSONObject("billingAddress")
            if (addressJson != null) {
                val address = Address()

                // The nested object may use either naming scheme, so each field prefers one key
                // and falls back to the other.
                val streetKey = if (addressJson.has("street")) {
                    "street"
                } else {
                    "addressLine1"
                }

                address.street = addressJson.optString(streetKey)

                address.line2=(addressJson.optString(if (!addressJson.has("line2")) "addressLine2" else "line2"))
                address.city=addressJson.optString("city")
                address.state=addressJson.optString("state")

                address.country=addressJson.optString("country")
                address.countryCode=addressJson.optString("countryCode")

                address.zip=addressJson.optString(if (addressJson.has("zipcode")) "zipcode" else "zip")

                // The address is formatted as "street, city, state, zip". For example, "1 Main
                // St", "Springfield", "IL" and "62701" with no line2 give "1 Main St, Springfield,
                // IL, 62701".
                val sb = StringBuilder().append(AppUtils.trimmed(address.street)).append(",")
                // line2 is inserted only when it has text, so an empty line2 leaves no extra
                // comma.
                if (AppUtils.isNotEmptyString(address.line2)) {
                        line2Part = AppUtils.trimmed(address.line2) + ","
                }
                val builder = sb.append(line2Part).append(" ").append(
                    AppUtils.trimmed(address.city)
                )

                builder.append(", ").append(AppUtils.trimmed(address.state))
                builder.append(", ").append(AppUtils.trimmed(address.zip))
                address.formattedAddress =(builder.toString())
                pm.billingAddress=(address)
            } else {
                // In the flat shape, formattedAddress is just addressLine1, with no city, state or
                // zip joined in.
                val address = Address()
                address.firstName = jsonObject.optString("firstName")
                address.lastName = jsonObject.optString("lastName")
                address.formattedAddress = jsonObject.optString("addressLine1")
                address.city = jsonObject.optString("city")
                address.state = jsonObject.optString("state")
                address.zip = jsonObject.optString("zip")
                pm.billingAddress=(address)

            }

            // Cards take their holder and account name from customerName, and their expiry is
            // stored unchanged for the "yyyyMM" parsing in PaymentMethod.
            if (pm.type == "CARD") {
                pm.accountName=(jsonObject.optString("customerName"))
                pm.cardholderName=jsonObject.optString("customerName")
                pm.cardNumber=jsonObject.optString("cardNumber")
                pm.subType=jsonObject.optString("paymentMethodSubType")
                pm.expiryDate=(jsonObject.optString("expiry"))
            } else if (pm.type == "BANK") {
                pm.accountName=(jsonObject.optString("bankName"))
                pm.routingNumber = jsonObject.optString("rountingNumber")
                pm.bankName=(jsonObject.optString("bankName"))
                pm.bankAccountNumber = jsonObject.optString("bankAccountNum")
                // The ACH code is parsed from a string with 0 as the fallback, then passed to
                // AchType.fromCode.
                pm.achType=(
                    AchType.fromCode(
                        AppUtils.parseIntOr(
                            0,
                            jsonObject.optString("achType")
                        )
                    )
                )
            } else {
                // Wallet types, and also NONE, keep customerName and the walletAccount string as
                // they arrive.
                pm.accountName=(jsonObject.optString("customerName"))

                pm.walletAccount=(jsonObject.optString("walletAccount"))
                // For Google Pay and Apple Pay, the brand and the card number are split out of
                // walletAccount. For example, "Visa-1111" sets subType to "4" and cardNumber to
                // "1111", so getMaskedAccount shows "*1111".
                if (AppUtils.isNotEmptyString(pm.walletAccount) && (pm.type == "GOOGLE_PAY" || pm.type == "APPLE_PAY")) {
                    // Wallet account is "<card brand>-<card number>"
                    val parts =
                        pm.walletAccount.split("-")

                    pm.subType = (
                            StringBuilder().append(
                                parseCardType(
                                    AppUtils.nullToEmpty(
                                        parts.firstOrNull()
                                    )
                                )
                            ).toString())
                    // Only the second segment after the split is used, so with no "-" the card
                    // number is missing, and with extra dashes any further segments are dropped.
                    pm.cardNumber=(AppUtils.nullToEmpty(parts.getOrNull(1)))
                }
            }

            pm.raw=(jsonObject)

            return pm
        }

    }


    /**
     * Reads fields in exactly the order PaymentMethod.writeToParcel writes them. A null type
     * string falls back to "CARD".
     */
    override fun createFromParcel(parcel: Parcel): PaymentMethod {
        val paymentMethod = PaymentMethod(
            parcel.readString() ?: "CARD",
        )

        paymentMethod.cardNumber=parcel.readString() ?: ""
        paymentMethod.cardholderName=parcel.readString() ?: ""
        paymentMethod.expiryDate=parcel.readString() ?: ""
        paymentMethod.cvv=parcel.readString() ?: ""
        paymentMethod.isDefault = parcel.readByte() == 1.toByte()
        paymentMethod.accountType=parcel.readString() ?: ""
        paymentMethod.routingNumber=parcel.readString() ?: ""
        paymentMethod.bankName=parcel.readString() ?: ""
        paymentMethod.bankAccountNumber = parcel.readString() ?: ""

        // Gets back the code written for achType, or -1 when it was null.
        paymentMethod.achType=AchType.fromCode(parcel.readInt())

        paymentMethod.subType=parcel.readString() ?: ""
        paymentMethod.paymentMethodTypeId=(parcel.readInt())
        paymentMethod.nickname=(parcel.readString() ?: "")

        paymentMethod.customerRefNum=(parcel.readString() ?: "")
        paymentMethod.paymentTokenGuid=(parcel.readString() ?: "")
        paymentMethod.accountName=(parcel.readString() ?: "")

        paymentMethod.tokenId=(parcel.readString() ?: "")
        paymentMethod.issuer=(parcel.readString() ?: "")

        // On API 33 and later the address is read through ParcelHelper; older versions use the
        // deprecated readParcelable. Both use Address's class loader.
        if (Build.VERSION.SDK_INT >= 33) {
            paymentMethod.billingAddress=(ParcelHelper.readParcelable(
                parcel,
                Address::class.java.classLoader
            ) as Address?)
        } else {
            @Suppress("DEPRECATION")
            paymentMethod.billingAddress=(parcel.readParcelable(Address::class.java.classLoader))
        }

        paymentMethod.isVerified = parcel.readByte() == 1.toByte()
        paymentMethod.isLinked = parcel.readByte() == 1.toByte()

        paymentMethod.walletAccount=(parcel.readString() ?: "")
        paymentMethod.uuid=(parcel.readString() ?: "")
        // A null string falls back to "{}", so raw always comes back as a JSONObject, empty when
        // none was saved.
        paymentMethod.raw= (JSONObject(parcel.readString() ?: "{}"))
        paymentMethod.customerName=(parcel.readString() ?: "")
        paymentMethod.isCardExpired = parcel.readByte() ==1.toByte()
        return paymentMethod
    }

    /**
     * Returns an array of nulls for the platform to fill when it unparcels typed arrays.
     */
    override fun newArray(i: Int): Array<PaymentMethod?> {
        return arrayOfNulls(i)
    }

}
