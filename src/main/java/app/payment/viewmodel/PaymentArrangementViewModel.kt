package app.payment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.analytics.TicketAnalytics
import app.common.UserBehaviour
import app.core.LazyValue
import app.error2.ApiErrorDetails
import app.network2.BillingRequests
import app.network2.ServiceUrlsHolder
import app.payment.model.InstallmentPlanEligibility
import app.payment.model.PaymentArrangementData
import app.payment.model.PaymentExtensionEligibility
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.viewmodel.BaseViewModel
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import org.json.JSONArray
import org.json.JSONObject
import app.util.AppUtils

/**
 * Ticket submission goes through TicketAnalytics and billing calls through BillingRequests; both
 * are built only on first use.
 */
class PaymentArrangementViewModel : BaseViewModel() {
    private val apiLazy = LazyValue { TicketAnalytics(this) }
    private val billingApiLazy = LazyValue { BillingRequests(this) }

    val paymentExtensionEligibility = MutableLiveData<Resource<PaymentExtensionEligibility>>()

    val installmentPlanResult = MutableLiveData<Resource<InstallmentPlanEligibility>>()

    val installmentEnrollResult = MutableLiveData<Resource<Boolean>>()

    val paymentExtensionResult = MutableLiveData<Resource<Boolean>>()

    val paymentArrangementResult = MutableLiveData<Resource<PaymentArrangementData>>()

    val validatedAccountResult = MutableLiveData<Resource<ValidatedAccount>>()

    fun submitBillingTicket(
        accountNumber: String,
        utilityAccountNumber: String,
        request: String?,
        userBehaviour: UserBehaviour,
        ticketNotes: String
    ) {
        val api = apiLazy.value
        // The positional arguments follow the buildTicketPayload signature, so their order must
        // not change.
        api.buildTicketPayload(
            accountNumber,
            utilityAccountNumber,
            "Billing",
            userBehaviour,
            null,
            null,
            ticketNotes,
            request,
            "",
            true
        )
    }

    /**
     * Each success key posts to its own LiveData; keys not listed here are ignored.
     */
    override fun handleResponse(key: String?, result: Result2) {
        when (result) {
            is SuccessResult -> when (key) {
                "GET_INSTALLMENT_PLAN" -> {
                    (result.data as? InstallmentPlanEligibility)?.let {
                        installmentPlanResult.k(Resource(it))
                    }
                }
                "ENROLL_INSTALLMENT_PLAN" -> {
                    (result.data as? Boolean)?.let {
                        installmentEnrollResult.k(Resource(it))
                    }
                }
                "SET_PAYMENT_EXTENSION" -> {
                    (result.data as? Boolean)?.let {
                        paymentExtensionResult.k(Resource(it))
                    }
                }
                "CHECK_PAYMENT_EXTENSION_ELIGIBILITY" -> {
                    (result.data as? PaymentExtensionEligibility)?.let {
                        paymentExtensionEligibility.k(Resource(it))
                    }
                }
                "VALIDATE_ACCOUNT" -> {
                    (result.data as? ValidatedAccount)?.let {
                        validatedAccountResult.k(Resource(it))
                    }
                }
                "ENROLL_PAYMENT_ARRANGEMENT" -> {
                    // Unlike the other branches this cast is unchecked, so data of another type
                    // throws instead of being skipped.
                    paymentArrangementResult.k(Resource(result.data as PaymentArrangementData))
                }
            }
            is ErrorResult -> {
                when (result.code) {
                    // Code 106 raises an app-wide event and does not reach errorResult.
                    106 -> {
                        EventBus.sendEvent(14)
                    }
                    else -> errorResult.k(Resource(ApiErrorDetails(result.code, 56, key, result.errMessage, null, null)))
                }
            }
        }
    }

    fun setPaymentExtension(
        userID: String,
        accountNumber: String,
        customerNumber: String,
        requestedAmount: String?,
        deferralDate: String,
        dueDate: String
    ) {
        val api = billingApiLazy.value
        // A null requestedAmount stays in the map as a null value; how it is serialized depends on
        // AppUtils.toJson.
        val extension = hashMapOf(
            "accountNumber" to accountNumber,
            "customerNumber" to customerNumber,
            "extensionAmount" to requestedAmount,
            "deferralDate" to deferralDate,
            "uuid" to userID
        )
        // The server expects accountData as an array, here holding one account object.
        val accountData = JSONArray().apply {
            put(JSONObject(AppUtils.toJson(extension)))
        }
        val payload = hashMapOf("accountData" to accountData)
        api.postRequest(ServiceUrlsHolder.instance.extensionRequestUrl, "SET_PAYMENT_EXTENSION", payload)
    }

}
