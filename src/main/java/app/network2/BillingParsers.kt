package app.network2

import app.banner.BannerData
import app.banner.BannerDataCreator
import app.banner.BillComparison
import app.binding.AccountMapper
import app.common.FileData
import app.convert.ExtensionParser
import app.error2.ApiErrorHandler
import app.model3.ValidatedAccountCompanion
import app.parcel.ParcelUtils
import app.parsing.InstallmentPlanParser
import app.payment.PaymentMethodCreator
import app.payment.model.AccountResponse
import app.payment.model.AutoPayEnrollStatus
import app.payment.model.BillSummary
import app.payment.model.BudgetBillingPresenter
import app.payment.model.ContentPayload
import app.payment.model.ConvenienceFeeInfo
import app.payment.model.EnrollStatus
import app.payment.model.MinMaxAmount
import app.payment.model.PaymentArrangementData
import app.payment.model.StoreCreator
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.AppUtils
import app.util.FormDataUtils
import app.util2.AddressParser
import app.util4.StringResolver
import com.google.gson.Gson
import com.pelnelio.scm.R
import net.ralmero.ApiConfig
import org.json.JSONArray
import org.json.JSONObject
import java.text.NumberFormat

/**
 * The parse functions of the billing responses, each turning a response's data into a Result2;
 * most parse failures end in the support message. BillingRequestParser (the Java half) picks the
 * function by the request tag.
 */
abstract class BillingParsers : ApiErrorHandler() {

    fun parseBillingResponse(message: String, action: String): Result2 {
        try {
            val root = JSONObject(message)

            // Success requires status to equal exactly 200. A missing or non-numeric status counts
            // as 0.
            if (AppUtils.parseIntOrDefault(
                    0,
                    root.optString("status")
                ) == 200
            ) {
                return SuccessResult(AccountMapper.mapAccountBalance(root)).apply {
                    this.message = action
                }
            } else {
                return ErrorResult(
                    if (action == "SCM001") {
                        // SCM001 shows the amount due in place of the server text. The absolute
                        // value is shown, and " CR" is appended for a negative balance.
                        val amountDue: Double = AccountMapper.mapAccountBalance(root).balance
                        val errMsg: String = StringResolver.resolve(
                            R.string.AmountDueSCM017,
                            R.string.AmountDueSCM017TextFilename
                        )
                        val format = NumberFormat.getInstance()
                        format.maximumFractionDigits = 2
                        format.minimumFractionDigits = 2

                        val currencySymbol: String = FormDataUtils.getCurrencySymbol()
                        var formattedAmount =
                            currencySymbol + format.format(Math.abs(amountDue))
                        if (amountDue < 0.0) {
                            formattedAmount += " CR"
                        }
                        errMsg.replace(
                            "{Amount}",
                            formattedAmount,
                            true
                        )
                    } else root.optString("responseText"),
                    ""
                ).apply {
                    this.message = action
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Reached only after an exception. Unlike the other failure paths, the message is not set
        // to the action here.
        return ErrorResult(supportMessage)
    }

    fun parseConvenienceFee(message: String, action: String): Result2 {
        try {
            val root = JSONObject(message)
            val data = ConvenienceFeeInfo()

            // status code
            val flag: Int = root.optInt("status")
            val errorMessage: String = root.optString("message")
            // Always enabled, whatever status or message the body carries.
            data.isEnabled = true

            val amount: Double =
                AppUtils.validateAmount(root.optString("paymentAmount"))

            // A missing fee, maximum or minimum becomes 0.0.
            data.fee = root.optDouble("convenienceFee", 0.0)

            data.maxAmount = root.optDouble("maxAmount", 0.0)
            data.minAmount = root.optDouble("minAmount", 0.0)

            return SuccessResult(data)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ErrorResult(supportMessage).apply {
            this.message = action
        }
    }

    fun parseBillingPaymentMethod(message: String, action: String): Result2 {
        try {
            val root = JSONObject(message)

            return SuccessResult(PaymentMethodCreator.parsePaymentMethod(root))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return ErrorResult(supportMessage).apply {
            this.message = action
        }
    }

    fun parseMinMaxAmount(message: String, action: String): Result2 {
        return try {
            val root = JSONObject(message)

            // This endpoint signals success with status 1, not 200.
            if (AppUtils.parseIntOrDefault(
                    0,
                    root.optString("status")
                ) == 1
            ) {

                val isMaxAmount: Boolean = root.optBoolean("isMaxAmount", false)
                val maxAmount: Double = root.optDouble("maxAmount", 0.0)
                val minAmount: Double = root.optDouble("minAmount", 0.0)
                val message: String = AppUtils.sanitizeMessage(root.optString("message"))

                SuccessResult(MinMaxAmount(isMaxAmount, maxAmount, minAmount, message)).apply {
                    this.message = action
                }
            } else {
                // The raw message is returned here, while the success path sanitizes it.
                ErrorResult(root.optString("message"), "")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            ErrorResult(supportMessage)
        }
    }

    fun parseBillingSuccess(message: String, action: String): Result2 {
        try {
            val root = JSONObject(message)

            // Any status other than 200 returns the server's responseText as the error.
            return if (AppUtils.parseIntOrDefault(
                    0,
                    root.optString("status")
                ) == 200
            ) {
                SuccessResult("Success").apply {
                    this.message = action
                }
            } else {
                ErrorResult(root.optString("responseText"), "").apply {
                    this.message = action
                }
            }

        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return ErrorResult(supportMessage)
    }

    /** Text to pay enrollment (TEXT_TO_PAY_ENROLL and its resend/removal): the enrollment's id. */
    fun parseTextToPayEnrollResponse(data: String): Result2 = parseOrSupport {
        SuccessResult(JSONObject(data).optString("textTopayId"))
    }

    /** CHECK_PAYMENT_EXTENSION_ELIGIBILITY: the first entry of the data array. */
    fun parsePaymentExtensionEligibilityData(data: String): Result2 = parseOrSupport {
        SuccessResult(ExtensionParser.parse(JSONObject(data)))
    }

    /** GET_PAYMENT_LOCATION / GET_NEARBY_PAYMENT_LOCATION: an array of payment locations. */
    fun parsePaymentLocations(data: String): Result2 = parseOrSupport {
        SuccessResult(StoreCreator.parseStores(JSONArray(data)))
    }

    /** GET_BILL_SUMMARY: the summary of one past bill. */
    fun parseBillHistoryDetail(data: String): Result2 = parseOrSupport {
        SuccessResult(parseBillSummary(JSONObject(data)))
    }

    private fun parseBillSummary(json: JSONObject): BillSummary =
        BillSummary().apply {
            accountNo = json.optString("accountNumber")
            premise = json.optString("invoiceId")
            identifier = json.optString("invoiceDate")
            displayNumber = json.optString("invoiceNumber")
            billDate = json.optString("billDate")
            dueDate = json.optString("dueDate")
            billPeriod = json.optString("billingPeriod")
            previousBalance = json.optDouble("previousBalance", 0.0)
            paymentReceived = json.optDouble("paymentReceived", 0.0)
            currentCharges = json.optDouble("currentCharges", 0.0)
            lateCharges = json.optDouble("lateCharges", 0.0)
            totalAmountDue = json.optDouble("totalAmountDue", 0.0)
        }

    /** GET_BILL_HISTORY_EXCEL / GET_PAYMENT_HISTORY_EXCEL: where the exported file is and its name. */
    fun parseHistoryPaymentExcel(data: String): Result2 = parseOrSupport {
        val json = JSONObject(data)
        SuccessResult(FileData(json.optString("fileUrl"), json.optString("fileName")))
    }

    /** ENROLL_PAYMENT_ARRANGEMENT. */
    fun parsePaymentArrangementData(data: String): Result2 = parseOrSupport {
        val json = JSONObject(data)
        SuccessResult(PaymentArrangementData(json.optBoolean("isEnrolled"), json.optString("message")))
    }

    /** GET_BILLING_HISTORY: an array of bills. */
    fun parseBillingHistory(data: String): Result2 = parseOrSupport {
        SuccessResult(StringResolver.parseBills(JSONArray(data)))
    }

    /** GET_BILL_PDF_DATA: the bill's PDF in Base64 (empty when there is none). */
    fun parseBillPDFDocument(data: String): Result2 = parseOrSupport {
        SuccessResult(ContentPayload(JSONObject(data).optString("content")))
    }

    /** GET_ACCOUNT_STATUS: whether the account is active. */
    fun parseAccountStatusResponse(data: String): Result2 = parseOrSupport {
        SuccessResult(JSONObject(data).optBoolean("isActive"))
    }

    /** Replies that only tell success: true when the data says so. */
    override fun parseResponseWithSuccessFailed(data: String): Result2 = parseOrSupport {
        SuccessResult(JSONObject(data).optBoolean("success"))
    }

    /** DASHBOARD_BILL_COMPARISION: the bill of the period and the one it is compared with. */
    fun parseDashboardBillComparision(data: String): Result2 = parseOrSupport {
        val json = JSONObject(data)
        SuccessResult(BillComparison().apply {
            currentAmount = json.optDouble("currentAmount", 0.0)
            previousAmount = json.optDouble("previousAmount", 0.0)
            currentBill = json.optJSONObject("currentBill")?.let { parseBillSummary(it) }
            previousBill = json.optJSONObject("previousBill")?.let { parseBillSummary(it) }
        })
    }

    /** GET_AUTOPAY_ELIGIBILITY. */
    fun parseGetAutoPayEligiblity(data: String): Result2 = parseOrSupport {
        SuccessResult(JSONObject(data).optBoolean("isEligible"))
    }

    /** GET_BANNER_DATA: the whole body, whose data is an array of banners. */
    fun parseBannerResponse(body: String): Result2 {
        val banners = JSONObject(body).optJSONArray("data") ?: JSONArray()
        val list = ArrayList<BannerData>()
        for (i in 0 until banners.length()) {
            BannerDataCreator.parseFromJson(banners.optJSONObject(i))?.let { list.add(it) }
        }
        return SuccessResult(list)
    }

    /** GET_PAYMENT_HISTORY: an array of payments. */
    fun parsePaymentHistory(data: String): Result2 = parseOrSupport {
        SuccessResult(ApiConfig.parsePayments(JSONArray(data)))
    }

    /** VALIDATE_ACCOUNT and ENROLL_INSTALLMENT_PLAN. */
    fun accountValidate(data: String): Result2 = parseOrSupport {
        SuccessResult(ValidatedAccountCompanion.parseValidatedAccount(JSONObject(data)))
    }

    /** SCHEDULED_PAY: the id of the scheduled payment. */
    fun parseSchedulePaymentData(data: String): Result2 = parseOrSupport {
        SuccessResult(JSONObject(data).optString("schedulePayId"))
    }

    /** CHECK_EPP_ELIGIBILITY: the first entry of the data array. */
    fun parseEPPEligibilityResponse(data: String): Result2 = parseOrSupport {
        val json = JSONObject(data)
        SuccessResult(BudgetBillingPresenter().apply {
            isEligible = json.optBoolean("isEligible")
            isEnrolled = json.optBoolean("isEnrolled")
            isEditable = json.optBoolean("isEditable")
            amount = json.optDouble("amount", 0.0)
        })
    }

    /** GET_ACCOUNT: the account's information. */
    fun parseGetAccountResponse(data: String): Result2 = ResponseParser(0, this).invoke(data) as Result2

    /** GET_ENROLL_STATUS: the AutoPay enrollment, the first entry of the data array. */
    fun parseEnrollStatusDetail(data: String): Result2 = parseOrSupport {
        SuccessResult(Gson().fromJson(data, AutoPayEnrollStatus::class.java))
    }

    /** SET_PAYMENT_EXTENSION: true once the extension is set. */
    fun parseExtensionStatus(data: String): Result2 = parseOrSupport {
        SuccessResult(JSONObject(data).optBoolean("success"))
    }

    /** GET_INSTALLMENT_PLAN: the first entry of the data array. */
    fun parseInstallmentPlanData(data: String): Result2 = parseOrSupport {
        SuccessResult(InstallmentPlanParser.parse(JSONObject(data)))
    }

    /** TEXT_TO_PAY_ENROLL_STATUS: the text to pay enrollments of the account. */
    fun parseTextToPayEnrollStatusResponse(data: String): Result2 = parseOrSupport {
        SuccessResult(Gson().fromJson(data, EnrollStatus::class.java))
    }

    /**
     * VERIFY_ACCOUNT (the guest payment's account check): the data is the account's balance
     * {balance, amount (due now), status (why nothing is due, e.g. a credit)}.
     */
    fun parseAccountBalance(data: String): Result2 = parseOrSupport {
        SuccessResult(AccountMapper.mapAccountBalance(JSONObject(data)))
    }

    /**
     * CURRENT_BILL_DETAIL: the data is an array with one entry per requested account; the first
     * is the bill.
     */
    fun parseCurrentBillDetail(data: String): Result2 = parseOrSupport {
        val json = JSONArray(data).getJSONObject(0)
        val bill: AccountResponse = ParcelUtils.parseInvoice(json)
        bill.accountNumber = json.optString("accountNumber")
        bill.balance = json.optDouble("balance", 0.0)
        bill.amountDue = json.optDouble("amountDue", 0.0)
        bill.dueDate = json.optString("dueDate")
        bill.invoiceNumber = json.optString("invoiceNumber")
        bill.billNumber = json.optString("billNumber")
        SuccessResult(bill)
    }

    /** FUTURE_PAYMENT_LIST: an array of scheduled payments; past ones are left out. */
    fun parseFuturePayments(data: String): Result2 = parseOrSupport {
        SuccessResult(AddressParser.parseScheduledPayments(JSONArray(data)))
    }

    /** POST_TOKENIZED_PAYMENT: the balance after the payment. */
    fun parsePaymentResponse(content: String, reasonCode: String): Result2 =
        parseBillingResponse(content, reasonCode)

    /** GET_PROFILE_BY_TOKEN_GUID: the saved payment method. */
    fun parseProfileByToken(content: String, reasonCode: String): Result2 =
        parseBillingPaymentMethod(content, reasonCode)

    /** TRIGGER_TEXT_TO_PAY_NOTIFICATION. */
    fun parseTriggerNotification(content: String, reasonCode: String): Result2 =
        parseBillingSuccess(content, reasonCode)

    /** GET_MIN_MAX_AMOUNT. */
    fun parseMaxAmount(content: String, reasonCode: String): Result2 =
        parseMinMaxAmount(content, reasonCode)

    /** GET_CONVENIENCE_FEE. */
    fun parseConvenienceFees(content: String, reasonCode: String): Result2 =
        parseConvenienceFee(content, reasonCode)

    private inline fun parseOrSupport(parse: () -> Result2): Result2 =
        try {
            parse()
        } catch (ex: Exception) {
            ex.printStackTrace()
            ErrorResult(supportMessage)
        }
}
