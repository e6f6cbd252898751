/*
 * Keeps the results of payment-method, payment-token and auto-pay requests in one holder field per
 * request, and turns raw request results into those fields. Requests go out through the lazily
 * built AutoPayRequestBuilder or, for billing states, through TicketAnalytics, each carrying a tag
 * string. handleResponse matches on the same tag strings to pick the field to fill, so a tag
 * renamed on one side must be renamed on the other. Failures go to errorLiveData with their tag,
 * except error code 106, which sends EventBus event 14 instead. SessionManager is shared state: it
 * supplies the user id, tokens and session validity, and receives the payment token once it has
 * been fetched.
 */
package app.payment.viewmodel2

import androidx.lifecycle.F_2
import app.analytics.TicketAnalytics
import app.base.BaseViewModel
import app.error2.ApiErrorDetails
import app.payment.AddPaymentMethodResponseData
import app.payment.AuthToken
import app.payment.AuthToken2
import app.payment.AutoPayEnrollmentResult
import app.payment.BankInfo
import app.payment.model.AutoPayEnrollStatus
import app.payment.PaymentDetails
import app.payment.PaymentMethod
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.AppUtils
import app.util.SessionManager
import com.pelnelio.scm.application.GlobalAccess
import net.ApiClient
import payment.parser.ApiEvents
import payment.parser.AutoPayRequestBuilder

class PaymentMethodViewModel : BaseViewModel() {
    //domain values
    val paymentProfileList = F_2<Resource<List<PaymentMethod>>>()
    /**
     * Within this class, each of these holders, like paymentProfileList above, is written only by
     * handleResponse's branch for one tag, except paymentToken, which refreshPaymentToken also
     * writes directly.
     */
    val removePaymentResult = F_2<Resource<PaymentDetails?>>()
    val setDefaultResult = F_2<Resource<PaymentDetails?>>()
    val updatePaymentResult = F_2<Resource<PaymentMethod?>>()
    val paymentProfileDetail = F_2<Resource<PaymentMethod?>>()
    val addPaymentResult = F_2<Resource<AddPaymentMethodResponseData>>()
    val autoPayDetails = F_2<Resource<AutoPayEnrollStatus?>>()
    val bankNameResult = F_2<Resource<BankInfo?>>()
    val userPaymentTag = F_2<Resource<AuthToken2?>>()
    /**
     * Set to true whenever the reply is an AutoPayEnrollmentResult; this class never inspects the
     * reply's contents and never posts false here or in enrollAutoPayResult.
     */
    val unEnrollAutoPayResult = F_2<Resource<Boolean?>>()
    val enrollAutoPayResult = F_2<Resource<Boolean?>>()
    val autopayEnrollmentResult = F_2<Resource<Boolean?>>()
    val paymentToken = F_2<Resource<AuthToken?>>()
    val deleteAutoPayResult = F_2<Resource<Boolean>>()
    val billingAddressStates = F_2<Resource<ArrayList<*>>>()

    /** The saved methods and the payment tag under the names the bill payment screen reads. */
    val paymentProfileData get() = paymentProfileList
    val paymentOptionsData get() = userPaymentTag
    /**
     * The property's JVM getter is renamed because Kotlin would otherwise generate
     * getPaymentService(), which clashes with the function of that name declared below.
     */
    @get:JvmName("paymentServiceLazy")
    val paymentService by lazy { AutoPayRequestBuilder(this) }
    /**
     * Built on first use, for example by loadBillingAddressStates or by reading helper.
     */
    private val stateService by lazy { TicketAnalytics(this) }
    /** The support-ticket client (USER_BEHAVIOR), as the bank form's update result reaches it. */
    val helper: TicketAnalytics get() = stateService

    /** The request errors, under the name the bank form observes them by. */
    val loadingResult get() = errorLiveData

    /**
     * Only SuccessResult and ErrorResult are handled, so any other Result2 changes nothing. On
     * success, each branch checks the data's type before posting, so a reply of an unexpected type
     * under a known tag posts nothing at all.
     */
    override fun handleResponse(tag: String?, result: Result2) {
        if (result is SuccessResult) {
            val data = result.data
            when (tag) {
                "GET_PAYMENT_PROFILE_LIST" -> {
                    if (data is List<*>) {
                        // Only the list itself is type-checked; because of erasure its elements
                        // are not, so a wrong element type would only surface where an item is
                        // read.
                        paymentProfileList.k(Resource(data as List<PaymentMethod>))
                    }
                }

                "ADD_BANK_PROFILE", "ADD_WALLET_PROFILE", "ADD_CARD_PROFILE" -> {
                    if (data is AddPaymentMethodResponseData) {
                        addPaymentResult.k(Resource(data))
                    }
                }

                "SET_DEFAULT_PAYMENT_METHOD" -> {
                    if (data is PaymentDetails) {
                        setDefaultResult.k(Resource(data))
                    }
                }

                "AUTOPAY_DETAILS" -> {
                    if (data is AutoPayEnrollStatus) {
                        autoPayDetails.k(Resource(data))
                    }
                }

                "UN_ENROLL_AUTO_PAY" -> {
                    if (data is AutoPayEnrollmentResult) {
                        unEnrollAutoPayResult.k(Resource(true))
                    }
                }

                "GET_PAYMENT_PROFILE_DETAIL" -> {
                    if (data is PaymentMethod) {
                        paymentProfileDetail.k(Resource(data))
                    }
                }

                "UPDATE_PAYMENT_PROFILE" -> {
                    if (data is PaymentMethod) {
                        updatePaymentResult.k(Resource(data))
                    }
                }

                "GET_PAYMENT_TOKEN" -> {
                    if (data is AuthToken) {
                        paymentToken.k(Resource(data))
                        // Copies the token just stored into SessionManager.paymentToken, read back
                        // through the field's d(), so code outside this view model can use the
                        // fetched token.
                        SessionManager.paymentToken = paymentToken.d()?.data
                    }
                }

                "GET_PAYMENT_BILLING_ADDRESS_STATES" -> {
                    billingAddressStates.k(Resource(data as ArrayList<*>))
                }

                "DELETE_AUTO_PAY" -> {
                    if (data is Boolean) {
                        deleteAutoPayResult.k(Resource(data))
                    }
                }

                "GET_BANK_NAME" -> {
                    if (data is BankInfo) {
                        bankNameResult.k(Resource(data))
                    }
                }

                "ENROLL_AUTO_PAY" -> {
                    if (data is AutoPayEnrollmentResult) {
                        enrollAutoPayResult.k(Resource(true))
                    }
                }

                "REMOVE_PAYMENT_METHOD" -> {
                    if (data is PaymentDetails) {
                        removePaymentResult.k(Resource(data))
                    }
                }

                "SETUP_AUTOPAY_ENROLLMENT" -> {
                    if (data is Boolean) {
                        autopayEnrollmentResult.k(Resource(data))
                    }
                }

                "GET_USER_PAYMENT_TAG" -> {
                    if (data is AuthToken2) {
                        userPaymentTag.k(Resource(data))
                    }
                }

                else -> {
                    // A success under a tag not listed above is reported as error 101 carrying
                    // that tag, so a request sent under a new tag also needs a branch here.
                    errorLiveData.k(Resource(
                        ApiErrorDetails(101, tag, "Request not handled.")
                    ))
                }
            }
        } else if (result is ErrorResult) {
            val error = result
            // For code 106 nothing is posted to errorLiveData; the EventBus event is the only
            // signal.
            if (error.code == 106) {
                EventBus.sendEvent(14)
            } else {
                // Known and unknown error codes resolve to the same message.
                val message = if (AppUtils.isNotEmpty(error.errorCode)) {
                    when (error.errorCode) {
                        "SCM001", "SCM002", "SCM003", "SCM004", "SCM005", "SCM006", "SCM007",
                        "SCM009", "SCM011", "SCM013", "SCM025", "SCM103", "SCM110", "SEW001",
                        "SCM016", "SCM017", "SCM018", "SCM019",
                        "SCM020", "SCM021", "SCM022", "SCM023",
                        "SCM100", "SCM101",
                        "SCM107", "SCM108", "SCM109",
                        "SCM113", "SCM114", "SCM115" -> error.errMessage
                        else -> error.errMessage
                    }
                } else {
                    error.errMessage
                }

                // The tag is kept in the error so that observers of the shared errorLiveData can
                // tell which request failed.
                errorLiveData.k(
                    Resource(
                        ApiErrorDetails(
                            error.code,
                            tag,
                            message,
                            error.errorCode,
                            error.apiErrorMessage
                        )
                    )
                )
            }
        }
    }

    fun loadPaymentProfiles(userId: String) {
        getPaymentService().getPaymentProfileList(userId)
    }

    /**
     * Returns the same lazily created builder on every call.
     */
    fun getPaymentService(): AutoPayRequestBuilder {
        return paymentService
    }


    /**
     * While the session is valid, the stored token info is posted straight to paymentToken and no
     * request is sent; note that this path does not write SessionManager.paymentToken. Otherwise
     * the current access token is posted under the key "refreshToken", and the reply comes back
     * through the GET_PAYMENT_TOKEN branch of handleResponse.
     */
    fun refreshPaymentToken() {
        if (SessionManager.isSessionValid()) {
            paymentToken.k(Resource(SessionManager.getTokenInfo()!!))
            return
        }
        val service = getPaymentService()
        val map: MutableMap<String, String> = HashMap<String, String>()
        map.put("refreshToken", SessionManager.getTokenInfo()?.accessToken.toString())
        service.sendPost(ApiEvents.getPaymentTokenUrl, "GET_PAYMENT_TOKEN", map)
    }


    /**
     * Asks for the signed-in user's payment tag (GET_USER_PAYMENT_TAG), the key that a scheduled
     * payment's amount is encrypted with; the reply reaches userPaymentTag.
     */
    fun fetchPaymentOptions() {
        // Without login data or a uuid, the method returns before any request, and userPaymentTag
        // keeps its previous value.
        val uuid = SessionManager.getLoginData()?.uuid ?: return
        ApiClient.sendGet(
            getPaymentService(),
            ApiEvents.userPaymentTagUrl.replace("{userId}", uuid),
            ApiEvents.PAYMENT_OPTIONS
        )
    }

    fun loadBillingAddressStates() {
        // The country is fixed to "USA"; the reply reaches the GET_PAYMENT_BILLING_ADDRESS_STATES
        // branch, which casts the data to ArrayList without first checking its type.
        TicketAnalytics.sendWithCountry(stateService, "GET_PAYMENT_BILLING_ADDRESS_STATES", "USA")
    }

    /**
     * Deletes one saved method by filling the user id and token guid into the URL template; the
     * reply is posted to removePaymentResult only if it is a PaymentDetails.
     */
    fun removePaymentMethod(
        paymentokenGuid: String,
        customerRefNum: String,
        userId: String,
    ) {
        val map = getPaymentService()
        val eventName = ApiEvents.removePaymentMethodUrl
        // Replacement is case-sensitive, and every occurrence is replaced: with userId "u1", each
        // "{userId}" in the template becomes "u1".
        val urlName = eventName
            .replace("{paymentTokenGuid}", paymentokenGuid, false)
            .replace("{userId}", userId, false)
        // GlobalAccess.instance must be set before this call; otherwise requestFlag is null, and
        // the !! below throws NullPointerException before any request is sent.
        val requestFlag: Boolean? = if (GlobalAccess.instance != null) false else null
        map.sendRequest(
            urlName, "REMOVE_PAYMENT_METHOD", emptyMap(), emptyMap(), emptyMap(),
            false, true, 4, 1, mutableMapOf(), requestFlag!!
        )
    }

    fun updatePaymentMethod(
        bpNumber: String?,
        paymentTokenId: String,
        customerRefNum: String,
        userId: String,
        paymentType: Int,
        nickName: String?,
        paymentToken: String,
    ) {


        // Delegates with ccExp fixed at 0, so an update made through this method always sends an
        // expiry of 0.
        sendPaymentProfileUpdate(
            bpNumber,
            paymentTokenId,
            customerRefNum,
            userId,
            paymentType,
            nickName,
            0,
            paymentToken
        )
    }


    /**
     * Sends the profile fields as the body and the payment token as a bearer header; the reply
     * reaches updatePaymentResult only if it is a PaymentMethod. The same GlobalAccess.instance
     * precondition applies as in removePaymentMethod.
     */
    fun sendPaymentProfileUpdate(
        bpNumber: String?, paymentTokenId: String, customerRefNum: String,
        userId: String, paymentType: Int,
        nickName: String?, ccExp: Long, paymentToken: String,
    ) {
        val map = getPaymentService()
        // Null values for bpNumber and nickName are kept as null entries rather than left out; the
        // body key is "nickname", in lower case, unlike the parameter.
        val body: MutableMap<String, Any?> = HashMap<String, Any?>()
        body.put("bpNumber", bpNumber)
        body.put("paymentTokenId", paymentTokenId)
        body.put("customerRefNum", customerRefNum)
        body.put("userId", userId)
        body.put("nickname", nickName)
        body.put("ccExp", ccExp)
        body.put("paymentType", paymentType)
        val header: MutableMap<String, Any?> = HashMap<String, Any?>()
        // For example, paymentToken "abc" gives the header value "Bearer abc".
        header.put("Authorization", "Bearer " + paymentToken)
        val url = ApiEvents.updatePaymentProfileUrl
        val requestFlag: Boolean? = if (GlobalAccess.instance != null) false else null
        map.sendRequest(
            url, "UPDATE_PAYMENT_PROFILE",
            body, emptyMap(), emptyMap(), false, true, 3, 1, header, requestFlag!!
        )
    }


}
