package app.model3

import app.common.TokenDetail
import app.payment.model.Address
import app.util.AppUtils
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import org.json.JSONObject

object ValidatedAccountCompanion {
    @JvmStatic
    fun parseValidatedAccount(json: JSONObject): ValidatedAccount {
        val jSONObject = if (json.has("data"))
            json.optJSONObject("data") else json
            // serviceAddress is optional. Without it the address fields and service address are
            // left unset.
            val jSONObject2 = jSONObject.optJSONObject("serviceAddress")
        val validatedAccount = ValidatedAccount()
        validatedAccount.accountRegistered =
            jSONObject.optBoolean("isRegistered")
        validatedAccount.accountNumber =
            jSONObject.optString("accountNumber")
        // accountStatus is parsed as an int, with 0 as the default.
        validatedAccount.accountStatus = AppUtils.toIntOrDefault(
            0,
            AppUtils.nullToEmpty(jSONObject.optString("accountStatus")))
        validatedAccount.accountType =
            jSONObject.optString("accountType")
        validatedAccount.firstName =
            jSONObject.optString("firstName")
        validatedAccount.middleName =
            jSONObject.optString("middleName")
        validatedAccount.lastName =
            jSONObject.optString("lastName")
        validatedAccount.customerNumber =
            jSONObject.optString("customerNumber")
        // bpNumber mirrors customerNumber; no separate key is read for it.
        validatedAccount.bpNumber =
            validatedAccount.customerNumber
        jSONObject2?.let {
            validatedAccount.address1 =
                jSONObject2.optString("address1")
            validatedAccount.address2 =
                jSONObject2.optString("address2")
            validatedAccount.city =
                jSONObject2.optString("city")
            // The region is read from the state key.
            validatedAccount.region =
                jSONObject2.optString("state")
            validatedAccount.country =
                jSONObject2.optString("country")
            validatedAccount.postalCode =
                jSONObject2.optString("postalCode")
            // Address takes country before state here, unlike the field order above.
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
        validatedAccount.primaryPhone =
            jSONObject.optString("phoneNumber")
        validatedAccount.secondaryPhone =
            jSONObject.optString("secondaryPhone")
        validatedAccount.primaryEmail =
            jSONObject.optString("email")
        validatedAccount.uniqueKey =
            AppUtils.nullToEmpty(jSONObject.optString("uniqueKey"))
        validatedAccount.utilityId =
            AppUtils.nullToEmpty(jSONObject.optString("utilityId"))
        validatedAccount.setAccessToken(
            AppUtils.nullToEmpty(jSONObject.optString("accessToken")))
        validatedAccount.customerName =
            AppUtils.nullToEmpty(jSONObject.optString("customerName"))
        validatedAccount.isMFA = jSONObject.optBoolean("isMFA")
        // tokenDetails is optional. When present, a missing expiresIn gives 0 and a missing
        // defaultPersona gives 1.
        val optJSONObject3 = jSONObject.optJSONObject("tokenDetails")
        if (optJSONObject3 != null) {
            val optString = optJSONObject3.optString("accessToken")
            val optString2 = optJSONObject3.optString("refreshToken")
            val optInt = optJSONObject3.optInt("expiresIn")
            val optInt2 = optJSONObject3.optInt("defaultPersona", 1)
            validatedAccount.setTokenDetails(
                TokenDetail(optString, optInt, optInt2, optString2))
        }
        // A blank customer name is rebuilt from the first, middle and last names, each followed by
        // a space except the last. Example: first A, no middle name, last B gives "A B". With no
        // last name the result ends in a space.
        if (AppUtils.isBlank(validatedAccount.customerName)) {
            val sb = StringBuilder()
            if (AppUtils.isNotEmpty(validatedAccount.firstName)) {
                sb.append(validatedAccount.firstName)
                sb.append(" ")
            }
            if (AppUtils.isNotEmpty(validatedAccount.middleName)) {
                sb.append(validatedAccount.middleName)
                sb.append(" ")
            }
            if (AppUtils.isNotEmpty(validatedAccount.lastName)) {
                sb.append(validatedAccount.lastName)
            }
            validatedAccount.customerName = AppUtils.nullToEmpty(sb.toString())
        }
        return validatedAccount
    }
}
