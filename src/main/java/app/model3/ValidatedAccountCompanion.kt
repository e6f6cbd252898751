/*
 * Turns an account-validation JSON response into a ValidatedAccount. It reads the account fields
 * from the "data" object, or from the root when there is no "data". It adds the service address
 * and token details only when those objects are present, and builds a customer name from the name
 * parts when none is given. Missing string keys read as empty strings through optString.
 */
package app.model3

import app.common.TokenDetail
import app.payment.model.Address
import app.util.AppUtils
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import org.json.JSONObject

object ValidatedAccountCompanion {
    @JvmStatic
    fun parseValidatedAccount(json: JSONObject): ValidatedAccount {
        // When "data" exists but is not a JSON object, optJSONObject gives null here.
        val jSONObject = if (json.has("data"))
            json.optJSONObject("data") else json
            val jSONObject2 = jSONObject.optJSONObject("serviceAddress")
        val validatedAccount = ValidatedAccount()
        validatedAccount.setAccountRegistered(jSONObject.optBoolean("isRegistered"))
        validatedAccount.setAccountNumber(jSONObject.optString("accountNumber"))
        // The status string is converted with AppUtils.toIntOrDefault, with 0 passed as the
        // default.
        validatedAccount.setAccountStatus(AppUtils.toIntOrDefault(
            0,
            AppUtils.nullToEmpty(jSONObject.optString("accountStatus"))))
        validatedAccount.setAccountType(jSONObject.optString("accountType"))
        validatedAccount.setFirstName(jSONObject.optString("firstName"))
        validatedAccount.setMiddleName(jSONObject.optString("middleName"))
        validatedAccount.setLastName(jSONObject.optString("lastName"))
        validatedAccount.setCustomerNumber(jSONObject.optString("customerNumber"))
        // The BP number always copies the customer number, which becomes an empty string if it is
        // null.
        validatedAccount.setBpNumber(validatedAccount.getCustomerNumber().orEmpty())
        // Without a serviceAddress object, both the address fields and the service Address are
        // left unset.
        jSONObject2?.let {
            validatedAccount.setAddress1(jSONObject2.optString("address1"))
            validatedAccount.setAddress2(jSONObject2.optString("address2"))
            validatedAccount.setCity(jSONObject2.optString("city"))
            validatedAccount.setRegion(jSONObject2.optString("state"))
            validatedAccount.setCountry(jSONObject2.optString("country"))
            validatedAccount.setPostalCode(jSONObject2.optString("postalCode"))
            // The same values fill the Address, but the constructor takes country before state.
            validatedAccount.setServiceAddress(
                Address(
                    jSONObject2.optString("address1"),
                    jSONObject2.optString("address2"),
                    jSONObject2.optString("city"),
                    jSONObject2.optString("country"),
                    jSONObject2.optString("state"),
                    jSONObject2.optString("postalCode"),
                    jSONObject2.optString("premiseNumber")))
        }
        validatedAccount.setPrimaryPhone(jSONObject.optString("phoneNumber"))
        validatedAccount.setSecondaryPhone(jSONObject.optString("secondaryPhone"))
        validatedAccount.setPrimaryEmail(jSONObject.optString("email"))
        validatedAccount.setUniqueKey(AppUtils.nullToEmpty(jSONObject.optString("uniqueKey")))
        validatedAccount.setUtilityId(AppUtils.nullToEmpty(jSONObject.optString("utilityId")))
        validatedAccount.setAccessToken(
            AppUtils.nullToEmpty(jSONObject.optString("accessToken")))
        validatedAccount.setCustomerName(AppUtils.nullToEmpty(jSONObject.optString("customerName")))
        validatedAccount.setMFA(jSONObject.optBoolean("isMFA"))
        // Token details are set only when the object exists. A missing expiresIn reads as 0 and a
        // missing defaultPersona as 1; the values are passed as access token, expiry, persona,
        // then refresh token.
        val optJSONObject3 = jSONObject.optJSONObject("tokenDetails")
        if (optJSONObject3 != null) {
            val optString = optJSONObject3.optString("accessToken")
            val optString2 = optJSONObject3.optString("refreshToken")
            val optInt = optJSONObject3.optInt("expiresIn")
            val optInt2 = optJSONObject3.optInt("defaultPersona", 1)
            validatedAccount.setTokenDetails(
                TokenDetail(optString, optInt, optInt2, optString2))
        }
        // Example: first "Ana", empty middle and last "Ruiz" give "Ana Ruiz"; with only a first
        // name "Ana", the result keeps a trailing space, "Ana ".
        if (AppUtils.isBlank(validatedAccount.getCustomerName())) {
            val sb = StringBuilder()
            if (AppUtils.isNotEmpty(validatedAccount.getFirstName())) {
                sb.append(validatedAccount.getFirstName())
                sb.append(" ")
            }
            if (AppUtils.isNotEmpty(validatedAccount.getMiddleName())) {
                sb.append(validatedAccount.getMiddleName())
                sb.append(" ")
            }
            if (AppUtils.isNotEmpty(validatedAccount.getLastName())) {
                sb.append(validatedAccount.getLastName())
            }
            validatedAccount.setCustomerName(AppUtils.nullToEmpty(sb.toString()))
        }
        return validatedAccount
    }
}
