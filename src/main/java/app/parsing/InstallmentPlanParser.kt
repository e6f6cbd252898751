package app.parsing

import app.payment.model.AccountSummary
import app.payment.model.InstallmentPlan
import app.payment.model.PaymentAmount
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads an installment plan eligibility (GET_INSTALLMENT_PLAN, also handed to the installment
 * request screen as JSON text).
 */
object InstallmentPlanParser {
    @JvmStatic
    fun parse(json: JSONObject): AccountSummary = AccountSummary().apply {
        isEligible = json.optBoolean("isEligible")
        isEnrolled = json.optBoolean("isEnrolled")
        totalAmount = json.optDouble("totalAmount", 0.0)
        amountDue = json.optDouble("amountDue", 0.0)
        minimumAmount = json.optDouble("minimumAmount", 0.0)
        totalBalanceInstallments = parseOptions(json.optJSONArray("totalBalanceInstallments"))
        pastBalanceInstallments = parseOptions(json.optJSONArray("pastBalanceInstallments"))
        installmentPlans = parseInstallments(json.optJSONArray("installments"))
        installmentPlan = json
    }

    private fun parseOptions(array: JSONArray?): List<PaymentAmount> =
        objects(array).map {
            PaymentAmount().apply {
                numericSuffix = it.optInt("count")
                minAmount = it.optDouble("minAmount", 0.0)
                maxAmount = it.optDouble("maxAmount", 0.0)
            }
        }

    private fun parseInstallments(array: JSONArray?): List<InstallmentPlan> =
        objects(array).map {
            InstallmentPlan().apply {
                number = it.optInt("number")
                amount = it.optDouble("amount", 0.0)
                dueDate = it.optString("dueDate")
                isPaid = it.optBoolean("isPaid")
            }
        }

    private fun objects(array: JSONArray?): List<JSONObject> =
        if (array == null) emptyList() else (0 until array.length()).mapNotNull { array.optJSONObject(it) }
}
