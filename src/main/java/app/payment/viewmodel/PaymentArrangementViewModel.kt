/*
 * Issues billing requests for payment extensions, installment plans and service account
 * validation, and routes each tagged response to its own LiveData. These requests go through a
 * lazily built BillingRequests, and their tag strings are the keys that handleResponse matches.
 * submitBillingTicket uses a separate lazy TicketAnalytics. Error code 106 fires EventBus event
 * 14; every other error becomes ApiErrorDetails on errorLiveData. logAuditEvent only writes to the
 * Android log.
 */
package app.payment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.analytics.TicketAnalytics
import app.common.UserBehaviour
import app.lazy.LazyValue
import app.error2.ApiErrorDetails
import app.network2.BillingRequests
import android.util.Log
import app.common.AuditStatus
import app.network2.ServiceUrls
import app.payment.model.AccountSummary
import app.payment.model.BillingInfo
import app.payment.model.ExtensionDetails
import app.payment.model.PaymentArrangementData
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.base.BaseViewModel
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import org.json.JSONArray
import org.json.JSONObject
import app.util.AppUtils

class PaymentArrangementViewModel : BaseViewModel() {
    /**
     * Two lazies, so each helper is built only when its own kind of request is first made.
     */
    private val apiLazy = LazyValue { TicketAnalytics(this) }
    private val billingApiLazy = LazyValue { BillingRequests(this) }

    val paymentExtensionEligibility = MutableLiveData<Resource<ExtensionDetails>>()

    val installmentPlanResult = MutableLiveData<Resource<AccountSummary>>()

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
        // Reading value creates the TicketAnalytics on the first call. The ticket itself is built
        // through the static buildTicketPayload with the fixed category "Billing".
        val api = apiLazy.value
        TicketAnalytics.buildTicketPayload(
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

    override fun handleResponse(tag: String?, result: Result2) {
        val key = tag
        // Results with unknown tags, or with data that fails an as? cast, are dropped without
        // posting.
        when (result) {
            is SuccessResult -> when (key) {
                "GET_INSTALLMENT_PLAN" -> {
                    (result.data as? AccountSummary)?.let {
                        installmentPlanResult.postValue(Resource(it))
                    }
                }
                "ENROLL_INSTALLMENT_PLAN" -> {
                    (result.data as? Boolean)?.let {
                        installmentEnrollResult.postValue(Resource(it))
                    }
                }
                "SET_PAYMENT_EXTENSION" -> {
                    (result.data as? Boolean)?.let {
                        paymentExtensionResult.postValue(Resource(it))
                    }
                }
                "CHECK_PAYMENT_EXTENSION_ELIGIBILITY" -> {
                    (result.data as? ExtensionDetails)?.let {
                        paymentExtensionEligibility.postValue(Resource(it))
                    }
                }
                "VALIDATE_ACCOUNT" -> {
                    (result.data as? ValidatedAccount)?.let {
                        validatedAccountResult.postValue(Resource(it))
                    }
                }
                "ENROLL_PAYMENT_ARRANGEMENT" -> {
                    // Unlike the other tags, this one uses a hard cast, so data that is null or
                    // not PaymentArrangementData throws instead of being skipped.
                    paymentArrangementResult.postValue(Resource(result.data as PaymentArrangementData))
                }
            }
            is ErrorResult -> {
                // Code 106 fires EventBus event 14 and posts nothing to errorLiveData.
                when (result.code) {
                    106 -> {
                        EventBus.sendEvent(14)
                    }
                    else -> errorLiveData.k(Resource(ApiErrorDetails(result.code, key, result.errMessage)))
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
        // Maps the parameters to wire names: requestedAmount becomes extensionAmount and userID
        // becomes uuid. The map passes through AppUtils.toJson into a JSONObject.
        val extension = hashMapOf(
            "accountNumber" to accountNumber,
            "customerNumber" to customerNumber,
            "extensionAmount" to requestedAmount,
            "deferralDate" to deferralDate,
            "uuid" to userID
        )
        val accountData = JSONArray().apply {
            put(JSONObject(AppUtils.toJson(extension)))
        }
        // Sent as {"accountData": [{accountNumber, customerNumber, extensionAmount, deferralDate,
        // uuid}]}, a one-element array.
        val payload = hashMapOf("accountData" to accountData)
        api.sendPost(ServiceUrls.extensionRequestUrl, "SET_PAYMENT_EXTENSION", payload)
    }

    /**
     * Checks that the caller holds the service account (its phone number or the last four digits
     * of the SSN); the account's details are answered on validatedAccountResult (VALIDATE_ACCOUNT).
     */
    fun validateServiceAccount(accountNumber: String, phone: String, ssnLast4: String) {
        // All three values go into one flat payload, and none is checked for being blank before
        // sending.
        val payload = hashMapOf<String, Any?>(
            "accountNumber" to accountNumber,
            "phoneNumber" to phone,
            "ssnLast4" to ssnLast4
        )
        billingApiLazy.value.sendPost(VALIDATE_SERVICE_ACCOUNT_URL, "VALIDATE_ACCOUNT", payload)
    }

    /** Payment extension eligibility of the account, answered on paymentExtensionEligibility. */
    fun getPaymentExtensionEligibility(accountNumber: String) {
        // Sends {"accountNumbers": [accountNumber]}, the same single-account shape as the
        // installment plan check below.
        val payload = hashMapOf<String, Any?>("accountNumbers" to JSONArray().put(accountNumber))
        billingApiLazy.value.sendPost(ServiceUrls.extensionEligibleUrl, "CHECK_PAYMENT_EXTENSION_ELIGIBILITY", payload)
    }

    /** Installment plan eligibility (and plan, once enrolled), answered on installmentPlanResult. */
    fun getInstallmentPlan(accountNumber: String) {
        val payload = hashMapOf<String, Any?>("accountNumbers" to JSONArray().put(accountNumber))
        billingApiLazy.value.sendPost(ServiceUrls.installmentPlanEligibleUrl, "GET_INSTALLMENT_PLAN", payload)
    }

    /**
     * Enrolls the account in the installment option chosen in [requestInstallmentPlanData];
     * answered on installmentEnrollResult.
     */
    fun enrollInstallmentPlan(
        userId: String,
        accountNumber: String,
        businessPartner: String,
        requestInstallmentPlanData: BillingInfo?
    ) {
        val accountData = JSONObject().apply {
            put("accountNumber", accountNumber)
            put("customerNumber", businessPartner)
            put("uuid", userId)
            // Falls back to 0 when requestInstallmentPlanData, its paymentAmount or the
            // numericSuffix value is null.
            put("numberOfInstallments", requestInstallmentPlanData?.paymentAmount?.numericSuffix ?: 0)
        }
        val payload = hashMapOf<String, Any?>("accountData" to JSONArray().put(accountData))
        // Payload: {"accountData": [{accountNumber, customerNumber (the businessPartner argument),
        // uuid, numberOfInstallments}]}.
        billingApiLazy.value.sendPost(ServiceUrls.installmentPlanEnrollUrl, "ENROLL_INSTALLMENT_PLAN", payload)
    }

    /** Writes an audit entry of a billing change to the log. */
    fun logAuditEvent(accountId: String, contractAccount: String, module: String, status: AuditStatus, notes: String) {
        // Example: module "Billing", accountId "A1", contractAccount "C9" and notes "ok" log
        // "Billing <status> account=A1 contract=C9: ok" at info level under the tag "Audit".
        Log.i("Audit", "$module $status account=$accountId contract=$contractAccount: $notes")
    }

    /** Static members other parts add as extensions (app/account/ResultObserverSupport.kt: trackEvent). */
    companion object
}

/** The billing service's account check of a service request (answered as VALIDATE_ACCOUNT). */
private const val VALIDATE_SERVICE_ACCOUNT_URL = "https://billing-prod.example/billingService/api/1/account/validate"
