package parse

import app.network2.BillingRequestParser
import app.result2.Result2

/**
 * Bound reference (in the form of a compiled function reference: arity, owner, name and
 * signature only describe it) to one parse function of BillingRequestParser (the receiver); [caseIndex]
 * selects which one.
 */
class ResponseParser(
    arity: Int, val receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int,
    val caseIndex: Int
) : (String) -> Result2 {

    override fun invoke(data: String): Result2 {
        val parser = receiver as BillingRequestParser
        return when (caseIndex) {
            6, 18 -> parser.parseResponseWithSuccessFailed(data)
            7 -> parser.parseHistoryPaymentExcel(data)
            8 -> parser.parseAccountStatusResponse(data)
            9 -> parser.parseSchedulePaymentData(data)
            10 -> parser.parseDashboardBillComparision(data)
            11 -> parser.parsePaymentExtensionEligibilityData(data)
            12 -> parser.parseInstallmentPlanData(data)
            13 -> parser.accountValidate(data)
            14 -> parser.parsePaymentArrangementData(data)
            15 -> parser.parseEnrollStatusDetail(data)
            16 -> parser.parseExtensionStatus(data)
            17 -> parser.parseFuturePayments(data)
            19 -> parser.parseBillPDFDocument(data)
            20 -> parser.parseTextToPayEnrollStatusResponse(data)
            21 -> parser.parseTextToPayEnrollResponse(data)
            22 -> parser.parseBannerResponse(data)
            23 -> parser.parseGetAutoPayEligiblity(data)
            24 -> parser.parseCurrentBillDetail(data)
            25 -> parser.parseBillHistoryDetail(data)
            26 -> parser.parseBillingHistory(data)
            27 -> parser.parsePaymentHistory(data)
            28 -> parser.parsePaymentLocations(data)
            29 -> parser.parseEPPEligibilityResponse(data)
            30 -> parser.parseAccountBalance(data)
            else -> throw IllegalArgumentException("No billing parse function $caseIndex")
        }
    }
}
