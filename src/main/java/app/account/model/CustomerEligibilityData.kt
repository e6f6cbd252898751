package app.account.model

import org.json.JSONObject

/**
 * Whether a customer (CUSTOMER_ELIGIBILITY) or an account (CHECK_ACCOUNT_ELIGIBILITY) may have
 * service started, with the server's message when not.
 */
class CustomerEligibilityData {
    var message: String = ""
    var eligible: Boolean = false

    val isEligible: Boolean
        get() = eligible

    companion object {
        /** Reads {"eligibilityFlag": "Y" or "N", "message": ...}; a missing object is not eligible. */
        @JvmStatic
        fun fromJson(json: JSONObject?): CustomerEligibilityData = CustomerEligibilityData().apply {
            val obj = json ?: JSONObject()
            message = obj.optString("message")
            eligible = obj.optString("eligibilityFlag") == "Y"
        }
    }
}
