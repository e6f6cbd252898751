/*
 * Sends billing and payment-history requests through one lazily created BillingRequests and turns
 * each reply into a Resource on the matching observable field. Each fetch method sends a POST
 * carrying a fixed tag. handleResponse later receives the result with that same tag, checks the
 * data's type and hands it to the field for that tag, so a tag string must match in both places.
 * Failures go to errorLiveData, except code 106, which goes to EventBus instead.
 */
package app.payment.viewmodel

import androidx.lifecycle.F_2
import app.common.FileData
import app.error2.ApiErrorDetails
import app.network2.BillingRequests
import app.network2.ServiceUrls
import app.payment.model.BillSummary
import app.payment.model.ContentPayload
import app.payment.model.Payment
import app.payment.model.PaymentDetails
import app.payment.model.ScheduledPaymentItem
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.base.BaseViewModel
import org.json.JSONArray
import org.json.JSONObject

class BillingHistoryViewModel : BaseViewModel() {

    /**
     * This is a Lazy wrapper, not a delegate. The BillingRequests instance, given this view model,
     * is built on the first getRepository call and reused after that.
     */
    private val billingRepository = lazy { BillingRequests(this) }
    val billingHistory = F_2<Resource<ArrayList<PaymentDetails>>>()
    val paymentHistory = F_2<Resource<ArrayList<Payment>>>()
    val futurePaymentList = F_2<Resource<ArrayList<ScheduledPaymentItem>>>()

    val billSummary = F_2<Resource<BillSummary>>()
    val cancelFuturePayment = F_2<Resource<Boolean>>()
    val billPdf = F_2<Resource<ContentPayload>>()
    /**
     * Both Excel exports carry FileData but have separate fields, so each tag's reply lands only
     * on its own field.
     */
    val billHistoryExcel = F_2<Resource<FileData>>()
    val paymentHistoryExcel = F_2<Resource<FileData>>()

    /**
     * Gets repository.
     *
     * @return the repository
     */
    fun getRepository(): BillingRequests {
        return billingRepository.value
    }

    /**
     * A tag not listed here is ignored. A SuccessResult whose data is not of the type expected for
     * its tag is dropped by the as? check, so no field receives anything.
     */
    override fun handleResponse(tag: String?, result: Result2) {
        when (result) {
            is SuccessResult ->
                when (tag) {
                    "GET_BILLING_HISTORY" -> {
                        (result.data as? List<*>)?.let {
                            billingHistory.k(Resource(it as ArrayList<PaymentDetails>))
                        }
                    }
                    "GET_PAYMENT_HISTORY" -> {
                        (result.data as? List<*>)?.let {
                            paymentHistory.k(Resource(it as ArrayList<Payment>))
                        }
                    }
                    "FUTURE_PAYMENT_LIST" -> {
                        (result.data as? List<*>)?.let {
                            futurePaymentList.k(Resource(it as ArrayList<ScheduledPaymentItem>))
                        }
                    }
                    "GET_BILL_SUMMARY" -> {
                        (result.data as? BillSummary)?.let {
                            billSummary.k(Resource(it))
                        }
                    }
                    "CANCEL_FUTURE_PAYMENT" -> {
                        (result.data as? Boolean)?.let {
                            cancelFuturePayment.k(Resource(it))
                        }
                    }
                    "GET_BILL_PDF_DATA" -> {
                        (result.data as? ContentPayload)?.let {
                            billPdf.k(Resource(it))
                        }
                    }
                    "GET_BILL_HISTORY_EXCEL" -> {
                        (result.data as? FileData)?.let {
                            billHistoryExcel.k(Resource(it))
                        }
                    }
                    "GET_PAYMENT_HISTORY_EXCEL" -> {
                        (result.data as? FileData)?.let {
                            paymentHistoryExcel.k(Resource(it))
                        }
                    }

                }

            is ErrorResult -> {
                // Code 106 goes to the event bus instead of the error stream
                if (result.code == 106) {
                    EventBus.sendEvent(14)
                } else {
                    // Every other failure, for any tag, is wrapped with its code, the request tag
                    // and errMessage, so an observer can tell from the tag which request failed.
                    errorLiveData.k(
                        Resource(
                            ApiErrorDetails(result.code, tag, result.errMessage)
                        )
                    )
                }
            }
        }
    }

    fun fetchBillPdf(serviceAccountNumber: String, invoiceId: String, invoiceDate: String) {
        val request = getRepository()
        // invoiceId is sent under the key invoiceNumber. invoiceDate is added afterwards to the
        // same map, so all three keys go in one JSON body.
        val params = hashMapOf<String, Any>(
            Pair("accountNumber", serviceAccountNumber),
            Pair("invoiceNumber", invoiceId)
        )
        params["invoiceDate"] = invoiceDate
        request.sendPost(url = ServiceUrls.eBillViewUrl, tag = "GET_BILL_PDF_DATA", jsonParams = params)
    }

    fun fetchFuturePaymentList(
        accountNumber: String?, startDate: String?, endDate: String?,
        onlineOrderIdNo: String?, paymentToken: String,
    ) {

        val request = getRepository()
        val params = HashMap<String, Any>()
        // The body key takes a list of accounts, so the single accountNumber is sent as a
        // one-element JSONArray, for example ["12345"]. The reply tagged FUTURE_PAYMENT_LIST
        // reaches futurePaymentList.
        val jsonList = JSONArray()
        jsonList.put(accountNumber)
        params["accountNumbers"] = jsonList

        val headers = HashMap<String, Any?>()
        // The payment token travels only in the Authorization header as a Bearer value, never in
        // the body.
        headers["Authorization"] = "Bearer $paymentToken"
        request.sendPost(url = ServiceUrls.schedulePayScheduleUrl, tag = "FUTURE_PAYMENT_LIST", jsonParams = params, headers = headers)
    }

    fun cancelFuturePayment(
        userId: String, paymentActivity: ScheduledPaymentItem,
        paymentToken: String
    ) {
        val request = getRepository()
        val params = HashMap<String, Any>()
        // Builds the body {"accountData":[{"accountNumber":…,"schedulePayUid":…}]} from the
        // scheduled item, sending schedulePayId under the key schedulePayUid.
        val innerObject = JSONObject()
        innerObject.put("accountNumber", paymentActivity.accountNumber)
        innerObject.put("schedulePayUid", paymentActivity.schedulePayId)
        val jsonList = JSONArray()
        jsonList.put(innerObject)
        params["accountData"] = jsonList


        val headers = HashMap<String, Any?>()
        headers["Authorization"] = "Bearer $paymentToken"
        // The Boolean reply is posted to the property cancelFuturePayment, which shares its name
        // with this method.
        request.sendPost(url = ServiceUrls.schedulePayCancelUrl, tag = "CANCEL_FUTURE_PAYMENT", jsonParams = params, headers = headers)
    }

    /**
     * Summary of one past bill: the account's bill with the given invoice id, answered through the
     * GET_BILL_SUMMARY tag on billSummary.
     */
    fun fetchBillSummary(serviceAccountNumber: String, invoiceId: String) {
        val params = hashMapOf<String, Any>(
            Pair("accountNumber", serviceAccountNumber),
            Pair("invoiceId", invoiceId)
        )
        getRepository().sendPost(url = ServiceUrls.billDetailsUrl, tag = "GET_BILL_SUMMARY", jsonParams = params)
    }
}
