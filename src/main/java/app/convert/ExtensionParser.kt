package app.convert

import app.payment.model.ExtensionDetails
import org.json.JSONObject

/**
 * Reads a payment extension eligibility (CHECK_PAYMENT_EXTENSION_ELIGIBILITY, also handed between
 * the extension screens as JSON text).
 */
object ExtensionParser {
    @JvmStatic
    fun parse(json: JSONObject): ExtensionDetails = ExtensionDetails().apply {
        isEligible = json.optBoolean("isEligible")
        isRequested = json.optBoolean("isRequested")
        amount = json.optDouble("amount", 0.0)
        totalBalance = json.optDouble("totalBalance", 0.0)
        pastBalance = json.optDouble("pastBalance", 0.0)
        dueDate = json.optString("dueDate")
        extensionDate = json.optString("extensionDate")
        extensionData = json
    }
}
