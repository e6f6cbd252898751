/*
 * Builds request bodies and headers for enrollment status, convenience fee, min/max amount, token
 * profile lookup and receipt printing, and sends them through BillingRequests or
 * AutoPayRequestBuilder. handleResponse routes every tagged reply to its own Resource field. It
 * also implements DashboardBillProvider by exposing errorLiveData and dashboardBillComparison and
 * by starting the bill comparison request. Both repositories are created lazily on first use and
 * then reused. Guest calls, where SessionManager.isLoggedIn is false, may add a uid header built
 * from utilityId. A failed GET_ENROLL_STATUS posts a null status rather than an error.
 */
package app.payment.viewmodel

import androidx.lifecycle.F_2
import app.banner.BillComparison
import app.billing.home.DashboardBillProvider
import app.common.TokenDetail
import app.error2.ApiErrorDetails
import app.network2.BillingRequests
import app.network2.ServiceUrls
import app.payment.AddPaymentMethodResponseData
import app.payment.PaymentMethod
import app.payment.model.AccountBalance
import app.payment.model.AccountResponse
import app.payment.model.AutoPayEnrollStatus
import app.payment.model.ConvenienceFeeInfo
import app.payment.model.MinMaxAmount
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.base.BaseViewModel
import org.json.JSONArray
import payment.parser.ApiEvents
import payment.parser.AutoPayRequestBuilder

class PaymentViewModel : BaseViewModel(), DashboardBillProvider {

    @get:JvmName("repositoryLazy")
    val repository by lazy { BillingRequests(this) }
    @get:JvmName("receiptRepositoryLazy")
    val receiptRepository by lazy { AutoPayRequestBuilder(this) }
    val enrollStatus = F_2<Resource<AutoPayEnrollStatus?>>()
    /**
     * Required by DashboardBillProvider. It returns the same errorLiveData that handleResponse
     * fills, so dashboard callers see failures from every request of this view model.
     */
    override fun getErrorLiveData(): F_2<Resource<ApiErrorDetails>> {
        return errorLiveData
    }

    val currentBillDetail = F_2<Resource<AccountResponse>>()
    val paymentResponse = F_2<Resource<AccountBalance>>()
    /** The balance of the account a guest pays for (VERIFY_ACCOUNT), once the account is verified. */
    val accountResponseLiveData = F_2<Resource<AccountBalance>>()
    val scheduledPay = F_2<Resource<String>>()
    val addPaymentMethodResponse = F_2<Resource<AddPaymentMethodResponseData>>()

    @JvmField
    val dashboardBillComparison = F_2<Resource<BillComparison>>()
    override fun getDashboardBillComparison(): F_2<Resource<BillComparison>> {
        return dashboardBillComparison
    }

    val convenienceFee = F_2<Resource<ConvenienceFeeInfo>>()
    val paymentMethodDetail = F_2<Resource<PaymentMethod>>()
    val autoPayEligibility = F_2<Resource<Boolean>>()
    val minMaxAmount = F_2<Resource<MinMaxAmount>>()
    val receiptText = F_2<Resource<String>>()

    /**
     * Gets repository.
     *
     * @return the repository
     */
    private fun getRepository(): BillingRequests {
        return repository
    }

    /**
     * Gets receipt repository.
     *
     * @return the receipt repository
     */
    private fun getReceiptRepository(): AutoPayRequestBuilder {
        return receiptRepository
    }

    /**
     * Only requests the bill comparison for the account with the two flags. A BillComparison
     * received under DASHBOARD_BILL_COMPARISION lands on dashboardBillComparison.
     */
    override fun setupAutoPay(
        accountNumber: String,
        isAutoPayActive: String?,
        isFuturePayScheduled: String?,
    ) {
        getRepository().fetchBillComparison(accountNumber, isAutoPayActive, isFuturePayScheduled)
    }

    /**
     * Several tags share one field: the three ADD_*_PROFILE tags feed addPaymentMethodResponse and
     * the four payment tags feed paymentResponse, so an observer cannot tell from the field alone
     * which request answered. Unknown tags post nothing, and for most tags data of another type is
     * dropped by as?.
     */
    override fun handleResponse(tag: String?, result: Result2) {
        when (result) {
            is SuccessResult -> {
                when (tag) {
                    "GET_ENROLL_STATUS" ->
                        (result.data as? AutoPayEnrollStatus)?.let {
                            enrollStatus.k(Resource(it))
                        }

                    "CURRENT_BILL_DETAIL" ->
                        (result.data as? AccountResponse)?.let {
                            currentBillDetail.k(Resource(it))
                        }

                    "VERIFY_ACCOUNT" ->
                        (result.data as? AccountBalance)?.let {
                            accountResponseLiveData.k(Resource(it))
                        }

                    "ADD_BANK_PROFILE",
                    "ADD_CARD_PROFILE",
                    "ADD_WALLET_PROFILE" ->
                        (result.data as? AddPaymentMethodResponseData)?.let {
                            addPaymentMethodResponse.k(Resource(it))
                        }

                    "MAKE_NEW_BANK_PAYMENT",
                    "MAKE_NEW_CARD_PAYMENT",
                    "MAKE_NEW_WALLET_PAYMENT",
                    "POST_TOKENIZED_PAYMENT" ->
                        (result.data as? AccountBalance)?.let {
                            paymentResponse.k(Resource(it))
                        }

                    "GET_PROFILE_BY_TOKEN_GUID" ->
                        (result.data as? PaymentMethod)?.let {
                            paymentMethodDetail.k(Resource(it))
                        }

                    "GET_CONVENIENCE_FEE" ->
                        (result.data as? ConvenienceFeeInfo)?.let {
                            convenienceFee.k(Resource(it))
                        }

                    "SCHEDULED_PAY" ->
                        (result.data as? String)?.let {
                            scheduledPay.k(Resource(it))
                        }

                    "GET_AUTOPAY_ELIGIBILITY" -> {
                        // This uses a plain cast instead of as?, so data that is not a Boolean
                        // makes the cast throw instead of being skipped. PRINT_RECEIPT below does
                        // the same with String.
                        val isEligible = result.data as Boolean
                        autoPayEligibility.k(Resource(isEligible))
                    }

                    "GET_MIN_MAX_AMOUNT" ->
                        (result.data as? MinMaxAmount)?.let {
                            minMaxAmount.k(Resource(it))
                        }

                    "DASHBOARD_BILL_COMPARISION" -> {
                        (result.data as? BillComparison)?.let {
                            dashboardBillComparison.k(Resource(it))
                        }
                    }
                    "PRINT_RECEIPT" -> {
                        val str = result.data as String
                        receiptText.k(Resource(str))
                    }
                }
            }

            is ErrorResult -> {
                // Observers of enrollStatus must handle a null value, because a failed lookup
                // arrives there and never reaches errorLiveData.
                if (tag == "GET_ENROLL_STATUS") {
                    // A failed enrollment-status lookup is posted as an empty status
                    enrollStatus.k(Resource(null))
                } else {
                    // Every other failure carries the code, the tag and three message fields. The
                    // tag tells the screen which request failed.
                    errorLiveData.k(
                        Resource(
                            ApiErrorDetails(
                                result.code, tag, result.errMessage, result.message, result.apiErrorMessage
                            )
                        )
                    )
                }
            }
        }
    }

    fun enrollAccount(accountNumber: String) {
        getRepository().fetchCurrentBill(accountNumber, null, utilityId = "")
    }

    fun fetchEnrollStatus(accountNumber: String) {
        val request = getRepository()
        val params = HashMap<String, Any>()
        // The body key takes a list, so the single account is wrapped in a JSONArray. The reply
        // tagged GET_ENROLL_STATUS feeds enrollStatus.
        val jsonList = JSONArray()
        jsonList.put(accountNumber)
        params["accountNumbers"] = jsonList
        request.sendPost(url = ServiceUrls.autopayEnrollStatusUrl, tag = "GET_ENROLL_STATUS", jsonParams = params)
    }

    fun fetchConvenienceFee(
        paymentMethodSubType: String,
        accountType: Int,
        paymentMethodType: Int,
        amount: Double,
        paymentToken: String,
        isPostLogin: Boolean,
        utilityId: String,
    ) {
        val request = getRepository()
        val params = java.util.HashMap<String, Any>()
        params["accounType"] = accountType
        // accountUtilityID comes from FormDataUtils.getUserId, not from the utilityId argument;
        // that argument is used only for the uid header.
        params["accountUtilityID"] = FormDataUtils.getUserId()
        params["paymentMethodType"] = paymentMethodType
        // An empty subtype is sent as 1. Otherwise the text is parsed, so "3" becomes 3, and a
        // non-numeric value makes toInt throw NumberFormatException before any request is sent.
        params["paymentMethodSubType"] = when (paymentMethodSubType.isEmpty()) {
            true -> 1
            else -> paymentMethodSubType.toInt()
        }
        // The amount goes as text, so 25.5 becomes "25.5" and 40.0 becomes "40.0".
        params["amount"] = "$amount"
        params["isPostLogin"] = isPostLogin

        val header = HashMap<String, Any?>()
        // The uid header is added only for a guest whose utilityId passes AppUtils.isValidValue,
        // and it is encoded with encodeValue. Logged-in calls send only the Authorization header.
        if (!SessionManager.isLoggedIn() && AppUtils.isValidValue(utilityId)) {
            header["uid"] = AppUtils.encodeValue(utilityId)
        }
        header["Authorization"] = "Bearer $paymentToken"
        request.sendPost(url = ServiceUrls.convenienceFeeUrl, tag = "GET_CONVENIENCE_FEE", jsonParams = params, headers = header)
    }

    fun fetchMinMaxAmount(
        paymentMethodType: Int,
        accountType: Int,
        amount: String?,
        accountNumber: String,
        paymentToken: String,
        utilityId: String,
    ) {
        val request = getRepository()
        // The map accepts null values because amount is nullable and is put into the body
        // unchanged.
        val params = java.util.HashMap<String, Any?>()
        params["paymentMethodType"] = paymentMethodType
        params["amount"] = amount
        params["accounType"] = accountType
        params["accountUtilityID"] = FormDataUtils.getUserId()
        params["accountNumber"] = accountNumber

        val header = HashMap<String, Any?>()
        // Uses the same guest-only rule as the convenience fee, but here the utilityId goes into
        // the header as passed.
        if (!SessionManager.isLoggedIn() && AppUtils.isValidValue(utilityId)) {
            header["uid"] = utilityId
        }
        header["Authorization"] = "Bearer $paymentToken"
        request.sendPost(url = ServiceUrls.minMaxAmountUrl, tag = "GET_MIN_MAX_AMOUNT", jsonParams = params, headers = header)
    }

    fun fetchProfileByTokenGuid(paymentTokenGUID: String, uuid: String) {
        val request = getRepository()
        // The ids are appended as path segments: the base URL, then uuid, a slash and
        // paymentTokenGUID, for example base + "u1/g9". No body parameters are sent.
        val url = "${ServiceUrls.profileByTokenGuidUrl}$uuid/$paymentTokenGUID"
        request.sendPost(url = url, tag = "GET_PROFILE_BY_TOKEN_GUID")
    }

    fun printReceipt(orderId: String?, tokenDetail: TokenDetail?, utilityId: String) {
        // Receipt printing goes through AutoPayRequestBuilder and ApiEvents.printReceiptUrl rather
        // than BillingRequests. The reply text, tagged PRINT_RECEIPT, reaches receiptText.
        val request = getReceiptRepository()
        val params = hashMapOf("orderId" to orderId)

        val header: HashMap<String, Any?> = HashMap()
        // With no tokenDetail the request carries no Authorization header at all. Otherwise the
        // access token is passed through AppUtils.encodeValue and placed after the Bearer prefix.
        tokenDetail?.let { tokenDetail1 ->
            header["Authorization"] = "Bearer ${AppUtils.encodeValue(tokenDetail1.accessToken)}"
        }
        if (!SessionManager.isLoggedIn() && AppUtils.isValidValue(utilityId)) {
            header["uid"] = AppUtils.encodeValue(utilityId)
        }
        request.sendPost(url = ApiEvents.printReceiptUrl, tag = "PRINT_RECEIPT", jsonParams = params, headers = header)
    }

    // Payment members (payments part): a scheduled payment with a method that has no saved token
    // first saves the method as a profile; the reply (ADD_*_PROFILE) reaches addPaymentMethodResponse.

    fun submitBankPayment(card: PaymentMethod, request: app.binding2.PropertyAddress, paymentToken: String) {
        // Only hands the method, the address and the token to addBankProfile. No payment request
        // is built in this method.
        receiptRepository.addBankProfile(card, request, paymentToken)
    }

    fun submitCardPayment(card: PaymentMethod, request: app.binding2.PropertyAddress, paymentToken: String) {
        // Same as the bank case, but through addCardProfile.
        receiptRepository.addCardProfile(card, request, paymentToken)
    }

    fun submitTokenPayment(card: PaymentMethod, request: app.binding2.PropertyAddress, paymentToken: String) {
        // A token payment saves the method through addWalletProfile, with the same arguments as
        // the other two.
        receiptRepository.addWalletProfile(card, request, paymentToken)
    }
}
