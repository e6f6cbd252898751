/*
 * Builds an AccountInformationDetails from an account response JSON object. Top-level keys are
 * copied straight onto the details. The budgetBilling, payPlan and paymentArrangement objects are
 * each turned into their own model and attached to the details. A missing key never throws: each
 * read falls back to the org.json default, or to the explicit default given.
 */
package app.payment.model

import com.pelnelio.scm.module.billing.model.AccountInformationDetails
import org.json.JSONObject

object AccountInfoParser {
    @JvmStatic
    fun parseAccountInformation(response: JSONObject): AccountInformationDetails {
        // Each call makes a new details object, so nothing is shared between parses. A field whose
        // key is missing gets the library default: an empty string from optString or false from
        // optBoolean.
        val details = AccountInformationDetails()
        details.setAddressID(response.optString("addressID"))
        details.setOrganizationName1(response.optString("organizationName1"))
        details.setOrganizationName2(response.optString("organizationName2"))
        details.setOrganizationName3(response.optString("organizationName3"))
        details.setOrganizationName4(response.optString("organizationName4"))
        details.setNameSuplementKey(response.optString("nameSuplementKey"))
        details.setCustomerNumber(response.optString("customerNumber"))
        details.setCareOff(response.optString("careOff"))
        details.setAccountDeterminationID(response.optString("accountDeterminationID"))
        details.setPoPostalCode(response.optString("poPostalCode"))
        details.setAccountDeterminationID(response.optString("accountDeterminationID"))
        // cashOnly spells out the false default. optBoolean without a default also yields false
        // for a missing or non-boolean value, which the next two lines rely on.
        details.setCashOnly(response.optBoolean("cashOnly",false))
        details.setAboutMyBusiness(response.optBoolean("aboutMyBusiness"))
        details.setAboutMyHome(response.optBoolean("aboutMyHome"))
        details.setTelephone(response.optString("telephone"))
        details.setHouseNo(response.optString("houseNo"))
        details.setStreet(response.optString("street"))
        details.setCity(response.optString("city"))
        details.setState(response.optString("region"))
        details.setCountryID(response.optString("countryID"))
        details.setCityPostalCode(response.optString("cityPostalCode"))
        details.setEmail(response.optString("eMail"))
        details.setRegion(response.optString("region"))
        // remainingBalance falls back to 0.0 when it is absent or not numeric. The nested amounts
        // below use optDouble without a default, so they come back as NaN instead.
        details.setRemainingBalance(response.optDouble("remainingBalance", 0.0))
        // Any accountType that starts with "RE" in any letter case maps to "1", and everything
        // else maps to "2". For example, "residential" gives "1" and "Commercial" gives "2". A
        // missing key reads as an empty string and so also gives "2".
        details.setAccountType(if (response.optString("accountType").startsWith("RE", ignoreCase = true)) "1" else "2")
        details.setFirstName(response.optString("firstName"))
        details.setLastName(response.optString("lastName"))
        details.setMiddleName(response.optString("middleName"))
        details.setTimeZone(response.optString("timeZone"))
        details.setPoBox(response.optString("poBox"))

        // An absent or non-object budgetBilling is replaced by an empty object. The reads below
        // then return defaults instead of dereferencing null, and a BudgetBilling is always
        // attached. The same pattern guards payPlan and paymentArrangement.
        var objBudgetBilling = response.optJSONObject("budgetBilling")
        if (objBudgetBilling == null) {
            objBudgetBilling = JSONObject()
        }
        val budgetBilling = BudgetBilling()
        budgetBilling.budgetBillingEnable = objBudgetBilling.optBoolean("budgetBillingEnable")
        budgetBilling.budgetBillingEnrolled = objBudgetBilling.optBoolean("budgetBillingEnrolled")
        // A missing budgetBillAmount or remaining payoff becomes NaN, not zero, so callers
        // comparing these amounts must allow for NaN.
        budgetBilling.budgetBillAmount = objBudgetBilling.optDouble("budgetBillAmount")
        budgetBilling.totalBudgetBillRemainingPayOfBalance = objBudgetBilling.optDouble("totalBudgetBillRemainingPayOfBalance")
        details.setBudgetBilling(budgetBilling)

        var objPayPlan = response.optJSONObject("payPlan")
        if (objPayPlan == null) {
            objPayPlan = JSONObject()
        }
        val payPlan = PayPlan()
        // payPlan reads its eligible and enrolled flags from its own nested object. The same key
        // names in paymentArrangement are read separately below.
        payPlan.eligible = objPayPlan.optBoolean("eligible")
        payPlan.enrolled = objPayPlan.optBoolean("enrolled")
        payPlan.dueDate = objPayPlan.optString("dueDate")
        payPlan.dueAmount = objPayPlan.optDouble("dueAmount")
        payPlan.counter = objPayPlan.optString("counter")
        payPlan.debit = objPayPlan.optString("debit")
        payPlan.type = objPayPlan.optString("type")
        payPlan.startDate = objPayPlan.optString("startDate")
        details.setPayPlan(payPlan)

        var objPaymentArrangement = response.optJSONObject("paymentArrangement")
        if (objPaymentArrangement == null) {
            objPaymentArrangement = JSONObject()
        }
        val paymentArrangement = PaymentArrangement()
        paymentArrangement.eligible = objPaymentArrangement.optBoolean("eligible")
        paymentArrangement.enrolled = objPaymentArrangement.optBoolean("enrolled")
        // The arrangement's counts, percentages and amounts are kept as the strings received. A
        // JSON null value reads back through optString as the text "null".
        paymentArrangement.numberOfMonths = objPaymentArrangement.optString("numberOfMonths")
        paymentArrangement.downPaymentPercentage = objPaymentArrangement.optString("downPaymentPercentage")
        paymentArrangement.eligibilityReason = objPaymentArrangement.optString("eligibilityReason")
        paymentArrangement.paymentAmountToBePa = objPaymentArrangement.optString("paymentAmountToBePa")
        val downPaymentAmount: String? = objPaymentArrangement.optString("downPaymentAmount")
        if (downPaymentAmount != null) {
            try {
                downPaymentAmount.startsWith("null", ignoreCase = true)
            } catch (e: NumberFormatException) {
            }
        }
        paymentArrangement.downPaymentAmount = downPaymentAmount
        paymentArrangement.paidInstallmentAmountSaPa = objPaymentArrangement.optString("paidInstallmentAmountSaPa")
        paymentArrangement.totalPaymentAmountSaPa = objPaymentArrangement.optString("totalPaymentAmountSaPa")
        paymentArrangement.paAmount = objPaymentArrangement.optString("paAmount")
        paymentArrangement.paSaRemainingAmount = objPaymentArrangement.optString("paSaRemainingAmount")
        paymentArrangement.isEligibleForCustomPa = objPaymentArrangement.optBoolean("isEligibleForCustomPa")
        paymentArrangement.notEligibleForCustomPaReason = objPaymentArrangement.optString("notEligibleForCustomPaReason")
        paymentArrangement.minNumberOfInstallment = objPaymentArrangement.optString("minNumberOfInstallment")
        paymentArrangement.maxNumberOfInstallment = objPaymentArrangement.optString("maxNumberOfInstallment")
        paymentArrangement.minDownPayment = objPaymentArrangement.optString("minDownPayment")
        paymentArrangement.maxDownPayment = objPaymentArrangement.optString("maxDownPayment")
        paymentArrangement.minMonthlyPaymentAmount = objPaymentArrangement.optString("minMonthlyPaymentAmount")
        paymentArrangement.maxMonthlyPaymentAmount = objPaymentArrangement.optString("maxMonthlyPaymentAmount")

        details.setPaymentArrangement(paymentArrangement)
        // dueDate here comes from the top level of the response, separate from the payPlan dueDate
        // set above.
        details.setDueDate(response.optString("dueDate"))

        return details

    }
}
