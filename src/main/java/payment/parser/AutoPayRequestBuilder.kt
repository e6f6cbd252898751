/*
 * Builds and posts the requests that register a bank, card or wallet payment method, and the
 * request that fetches the saved list. Each add method fills a fresh HashMap from the
 * PaymentMethod, the PropertyAddress, the session's login data and SupportLinks. It then adds an
 * Authorization header that carries the given access token as a Bearer value, and hands the map,
 * the headers and a fixed tag to the inherited sendPost. The class itself holds only the lazily
 * built PaymentProviderImpl that getApiParser hands to ApiClient.
 */
package payment.parser

import net.ApiClient

import app.util.AppUtils
import app.util.SessionManager
import app.util.SupportLinks

import text.StringUtils

import android.text.TextUtils

import java.util.HashMap

import app.lazy.LazyValue

import app.error2.ApiErrorHandler

import app.payment.PaymentMethod

import app.binding2.PropertyAddress

import app.base.BaseViewModel

class AutoPayRequestBuilder(callback: BaseViewModel) : ApiClient(callback) {

    /**
     * The PaymentProviderImpl is created inside LazyValue's initializer rather than when this
     * builder is constructed.
     */
    val clientLazy = LazyValue {
        PaymentProviderImpl()
    }

    /**
     * Supplies the base client with its ApiErrorHandler, which is taken from clientLazy.
     */
    override fun getApiParser(): ApiErrorHandler {
        return clientLazy.value
    }

    /**
     * Registers a bank account: the holder, address, bank and routing numbers go into one map,
     * which is posted to addBankProfileUrl with the access token as a Bearer header.
     */
    fun addBankProfile(method: PaymentMethod, account: PropertyAddress, accessToken: String) {
        val tag = "ADD_BANK_PROFILE"
        // Falls back to the account's address when the payment method carries no name
        val holderName = method.accountType
        val name = if (AppUtils.isEmptyText(holderName)) account.formattedAddress() else holderName
        val params = HashMap<String, Any?>().apply {
            put("accountNumber", account.primaryLayout as String?)
            val customerName = AppUtils.toSafeString(SessionManager.getLoginData()?.fullName)
            // A non-empty full name from the login data wins over the holder name, so name reaches
            // the request only when the session has no full name.
            put("customerName", if (customerName.isNotEmpty()) customerName else name)
            // String templates turn a missing billingAddress or a missing field into the text
            // "null", so these keys are always present as strings.
            put("firstName", "${method.billingAddress?.firstName}")
            put("lastName", "${method.billingAddress?.lastName}")
            put("addressLine1", "${method.billingAddress?.addressLine1}")
            put("addressLine2", "${method.billingAddress?.addressLine2}")
            put("city", "${method.billingAddress?.city}")
            put("state", "${method.billingAddress?.state}")
            put("zip", "${method.billingAddress?.zip}")
            put("countryCode", "${method.billingAddress?.countryCode}")
            put("bankAccountNum", method.bankAccountNumber)
            put("routingNumber", method.routingNumber)
            put("email", account.country as String?)
            put("phone", account.unitNumber as String?)
            put("channeltype", "ANDROID")
            put("accounType", account.propertyTypeCode())
            // When there is no achType, the code defaults to 0.
            put("achType", method.achType?.code ?: 0)
            // uuid is sent only when the session has a non-empty one; otherwise the key is left
            // out of the map.
            if (!TextUtils.isEmpty(SessionManager.getLoginData()?.uuid)) put("uuid", "${SessionManager.getLoginData()?.uuid}")
            put("ownershipType", 1)
            put("bankName", method.bankName)
            put("personalFirstName", account.streetDirection as String?)
            put("personalLastName", account.unitSuffix as String?)
            put("bpNumber", account.secondaryLayout as String?)
            put("setDefaultPayment", method.isVerified)
            put("serviceAccountNumber", account.primaryLayout as String?)
            // These replace the personalFirstName and personalLastName values put above, because a
            // HashMap keeps the last put for each key, so the billing name is what gets sent.
            put("personalFirstName", "${method.billingAddress?.firstName}")
            put("personalLastName", "${method.billingAddress?.lastName}")
            put(
                "languageCode",
                SupportLinks.languageCode
            )
            val customerNumber = SupportLinks.currentAccount
            put(
                "customerNumber",
                AppUtils.toSafeString(if (null == customerNumber) null else customerNumber.customerNumber)
            )
        }
        // The token is sent only in the header and never in the body.
        val headerParams = HashMap<String, Any?>().apply { put("Authorization", "Bearer $accessToken") }
        sendPost(
            ApiEvents.addBankProfileUrl,
            tag,
            params,
            headers = headerParams
        )
    }

    /**
     * Registers a card; unlike the bank path, it sends the card number, expiry and CVV, and it
     * falls back to account fields when city, state or zip is missing.
     */
    fun addCardProfile(card: PaymentMethod, account: PropertyAddress, accessToken: String) {
        val tag = "ADD_CARD_PROFILE"
        // The cardholder name is used only when type is exactly "CARD"; other types use
        // accountType, and an empty result falls back to the formatted address.
        val holderName = if (card.type == "CARD") card.cardholderName else card.accountType
        val name = if (AppUtils.isEmptyText(holderName)) account.formattedAddress() else holderName
        val params = HashMap<String, Any?>().apply {
            put("accountNumber", account.primaryLayout as String?)
            val customerName = AppUtils.toSafeString(SessionManager.getLoginData()?.fullName)
            put("customerName", if (customerName.isNotEmpty()) customerName else name)
            put("firstName", "${card.billingAddress?.firstName}")
            put("lastName", "${card.billingAddress?.lastName}")
            put("addressLine1", "${card.billingAddress?.addressLine1}")
            put("addressLine2", "${card.billingAddress?.addressLine2}")
            // City and state fall back to the account's town and state when the billing value is
            // missing or fails isValidText; for example, a billing city rejected by isValidText
            // sends account.town instead.
            var tmpText = if (null == card.billingAddress) null else card.billingAddress?.city
            if (!AppUtils.isValidText(tmpText)) tmpText = null
            put("city", if (null != tmpText) tmpText else account.town as String?)
            tmpText = if (null == card.billingAddress) null else card.billingAddress?.state
            if (!AppUtils.isValidText(tmpText)) tmpText = null
            put("state", if (null != tmpText) tmpText else account.state as String?)
            // Zip is checked only for null, not with isValidText, so any non-null billing zip,
            // even an empty one, is sent as is.
            tmpText = card.billingAddress?.zip
            put("zip", if (null != tmpText) tmpText else account.county as String?)
            // Country defaults to "US" when the billing address or its country code is null.
            put("countryCode", card.billingAddress?.countryCode ?: "US")
            put("email", account.country as String?)
            put("phone", account.unitNumber as String?)
            put("ccAccountNum", card.cardNumber)
            put("ccExp", card.expiryDate)
            put("cardCVV", card.cvv)
            put("channeltype", "ANDROID")
            if (!TextUtils.isEmpty(SessionManager.getLoginData()?.uuid)) put("uuid", "${SessionManager.getLoginData()?.uuid}")
            put("setDefaultPayment", card.isVerified)
            put("AccountUtilityId", AppUtils.parseId(SupportLinks.userId))
            put("accounType", account.propertyTypeCode())
            // subType is parsed as an Int, and an empty or null subType gives 0; a non-numeric
            // subType makes Integer.parseInt throw NumberFormatException before anything is sent.
            put(
                "paymentMethodSubType",
                Integer.parseInt(if (!TextUtils.isEmpty(card.subType)) card.subType else "0")
            )
            put("bpNumber", account.secondaryLayout as String?)
            put(
                "languageCode",
                SupportLinks.languageCode
            )
            put("serviceAccountNumber", account.primaryLayout as String?)
            put("personalFirstName", "${card.billingAddress?.firstName}")
            put("personalLastName", "${card.billingAddress?.lastName}")
            val customerNumberTemp = SupportLinks.currentAccount
            put(
                "customerNumber",
                AppUtils.toSafeString(if (null == customerNumberTemp) null else customerNumberTemp.customerNumber)
            )
        }
        val headerParams = HashMap<String, Any?>().apply { put("Authorization", "Bearer $accessToken") }
        sendPost(
            ApiEvents.addCardProfileUrl,
            tag,
            params,
            headers = headerParams
        )
    }

    /**
     * Registers a wallet method by its methodTypeId and customerRefNum; no holder-name or card
     * fields are involved.
     */
    fun addWalletProfile(wallet: PaymentMethod, account: PropertyAddress, accessToken: String) {
        val tag = "ADD_WALLET_PROFILE"
        val params = HashMap<String, Any?>().apply {
            put("AccountNumber", account.primaryLayout as String?)
            put("bpNumber", account.secondaryLayout as String?)
            put(
                "languageCode",
                SupportLinks.languageCode
            )
            if (!TextUtils.isEmpty(SessionManager.getLoginData()?.uuid)) put("uuid", "${SessionManager.getLoginData()?.uuid}")
            put("channeltype", "ANDROID")
            put("accounType", account.propertyTypeCode())
            put("firstName", "${wallet.billingAddress?.firstName}")
            put("lastName", "${wallet.billingAddress?.lastName}")
            // When the session has no full name, customerName is built as "first last" from the
            // billing address, which gives "null null" when there is no billing address.
            var customerName = AppUtils.toSafeString(SessionManager.getLoginData()?.fullName)
            if (customerName.isEmpty()) customerName =
                "${wallet.billingAddress?.firstName} ${wallet.billingAddress?.lastName}"
            put("customerName", customerName)
            put("addressLine1", "${wallet.billingAddress?.addressLine1}")
            put("addressLine2", "${wallet.billingAddress?.addressLine2}")
            put("city", "${wallet.billingAddress?.city}")
            put("state", "${wallet.billingAddress?.state}")
            put("zip", "${wallet.billingAddress?.zip}")
            put("countryCode", "${wallet.billingAddress?.countryCode}")
            put("email", account.country as String?)
            put("phone", account.unitNumber as String?)
            put("paymentMethodType", wallet.methodTypeId)
            put("customerRefNum", wallet.customerRefNum)
            put("serviceAccountNumber", account.primaryLayout as String?)
            put("setDefaultPayment", wallet.isVerified)
            put("personalFirstName", "${wallet.billingAddress?.firstName}")
            put("personalLastName", "${wallet.billingAddress?.lastName}")
            val customerAccount = SupportLinks.currentAccount
            put(
                "customerNumber",
                AppUtils.toSafeString(if (null == customerAccount) null else customerAccount.customerNumber)
            )
        }
        val headerParams = HashMap<String, Any?>().apply { put("Authorization", "Bearer $accessToken") }
        sendPost(
            ApiEvents.addWalletProfileUrl,
            tag,
            params,
            headers = headerParams
        )
    }

    /**
     * Fetches the saved payment profiles for userId with an empty body and no Authorization
     * header.
     */
    fun getPaymentProfileList(userId: String) {
        val tag = "GET_PAYMENT_PROFILE_LIST"
        val params = HashMap<String, Any?>()

        // The list URL carries a {userId} placeholder
        val url = StringUtils.replaceValue(
            ApiEvents.paymentProfileListUrl,
            "{userId}",
            userId,
            false
        )
        sendPost(
            url,
            tag,
            params
        )
    }

}
