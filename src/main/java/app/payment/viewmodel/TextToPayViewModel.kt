/*
 * Fetches text-to-pay enrollment status and resends enrollment requests through a lazily built
 * BillingRequests, turning the tagged responses into LiveData values. Resend and unenroll
 * successes share enrollToggleResult as true and false. The enroll token and the status each have
 * their own LiveData. Errors are sorted by tag rather than by code.
 */
package app.payment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.lazy.LazyValue
import app.error2.ApiErrorDetails
import app.network2.BillingRequests
import app.network2.ServiceUrls
import app.payment.model.TextToPayData
import app.payment.model.EnrollStatus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.base.BaseViewModel
import org.json.JSONArray
import org.json.JSONObject
import app.util.AppUtils

class TextToPayViewModel : BaseViewModel() {
    private val apiLazy = LazyValue { BillingRequests(this) }

    val enrollToggleResult = MutableLiveData<Resource<Boolean>>()

    val enrollTokenResult = MutableLiveData<Resource<String>>()

    val enrollStatusResult = MutableLiveData<Resource<EnrollStatus>>()

    /**
     * Public accessor; the first call builds the BillingRequests.
     */
    fun getBillingApi(): BillingRequests = apiLazy.value

    fun fetchEnrollStatus(serviceAccountNumber: String, userId: String) {
        val api = getBillingApi()
        // Payload: {"uuId": userId, "preference": [{"accountNumber": serviceAccountNumber}]}. The
        // key is spelled uuId here, not uuid as in the other billing payloads.
        val payload = hashMapOf<String, Any?>("uuId" to userId).apply {
            put("preference", JSONArray().put(JSONObject().apply {
                put("accountNumber", serviceAccountNumber)
            }))
        }

        api.sendPost(ServiceUrls.textPreferenceUrl, "TEXT_TO_PAY_ENROLL_STATUS", payload)
    }

    fun resendEnrollRequest(textToPayData: TextToPayData) {
        val api = getBillingApi()
        val payload = HashMap<String, Any?>()
        payload["uuId"] = textToPayData.uuId
        payload["preference"] = JSONArray().put(JSONObject().apply {
            put("accountNumber", textToPayData.accountNumber)
            put("channel", 1)
            put("phoneNumber", textToPayData.phoneNumber)
            put("action", "U")
            put("textTopayId", textToPayData.textTopayId)
            // paymentTokenGuid is null when the data has no paymentMethod, and that null is what
            // toPaymentToken receives.
            put("paymentToken", AppUtils.toPaymentToken(textToPayData.paymentMethod?.paymentTokenGuid))
        })

        api.sendPost(ServiceUrls.textPreferenceEnrollAltUrl, "TEXT_TO_PAY_RESEND_ENROLL_REQUEST", payload)
    }

    override fun handleResponse(tag: String?, result: Result2) {
        val key = tag
        when (result) {
            is SuccessResult -> when (key) {

                "TEXT_TO_PAY_RESEND_ENROLL_REQUEST" -> {
                    // The reply's data is ignored for the two toggle tags; only the tag decides
                    // between true and false.
                    enrollToggleResult.postValue(Resource(true))
                }
                "TEXT_TO_PAY_UN_ENROLL" -> {
                    enrollToggleResult.postValue(Resource(false))
                }
                "TEXT_TO_PAY_ENROLL" -> {
                    // Hard casts: null or wrongly typed data throws here rather than being
                    // skipped.
                    enrollTokenResult.postValue(Resource(result.data as String))
                }
                "TEXT_TO_PAY_ENROLL_STATUS" -> {
                    enrollStatusResult.postValue(Resource(result.data as EnrollStatus))
                }
            }
            is ErrorResult -> {
                // Code 106 gets no special handling here, unlike in the other billing view models.
                when (key) {
                    "TRIGGER_TEXT_TO_PAY_NOTIFICATION" -> {
                        // Errors of the notification trigger are not reported.
                    }

                    else -> {
                        errorLiveData.k(Resource(ApiErrorDetails(result.code, key, result.errMessage)))
                    }
                }

            }
        }
    }
}
