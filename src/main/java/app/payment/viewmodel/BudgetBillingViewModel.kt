/*
 * Sends budget billing (EPP) eligibility checks and enrollment updates through a lazily built
 * BillingRequests, and turns the tagged responses into LiveData values. handleResponse matches the
 * same tag string that each request was sent with. updateEpp records the enroll flag it sent, so
 * the later UPDATE_EPP reply can be read as an enrollment or an unenrollment.
 */
package app.payment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.lazy.LazyValue
import app.error2.ApiErrorDetails
import app.network2.BillingRequests
import app.network2.ServiceUrls
import app.payment.data.entities.EPPEnrollmentStatus
import app.payment.model.BudgetBillingPresenter
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.base.BaseViewModel
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import app.util.AppUtils
import app.util.SessionManager

class BudgetBillingViewModel : BaseViewModel() {

    /**
     * Built on the first read of value, so no BillingRequests exists until a request is sent.
     */
    private val apiLazy = LazyValue(::getBillingApi)

    private fun getBillingApi(): BillingRequests = BillingRequests(this)

    val eligibilityResult = MutableLiveData<Resource<BudgetBillingPresenter>>()

    val updateResult = MutableLiveData<Resource<Boolean>>()

    /** What the last successful UPDATE_EPP did: enrolled or unenrolled the account. */
    val enrollmentStatus = MutableLiveData<EPPEnrollmentStatus>()

    /** The enroll flag of the last UPDATE_EPP sent: 1 enroll, 0 unenroll. */
    private var lastEnroll = 0

    fun checkEppEligibility(accountNumber: String?) {
        val api = apiLazy.value
        val extension = HashMap<String, Any?>()

        val body = HashMap<String, Any?>().apply {
            // Sends {"accountNumbers": [accountNumber], "extension": {}}; the empty HashMap,
            // serialized by Gson, becomes the empty extension object.
            put("accountNumbers", JSONArray().put(accountNumber))
            put("extension", JSONObject(Gson().toJson(extension)))
        }
        api.sendPost(ServiceUrls.eppEligibleUrl, "CHECK_EPP_ELIGIBILITY", body)
    }

    fun updateEpp(accountNumber: String, enroll: Int) {
        val extension = HashMap<String, Any?>()
        val api = apiLazy.value
        // Stored before sending so that handleResponse can map the reply. Only the latest flag is
        // kept, so a reply is read against the most recent updateEpp call.
        lastEnroll = enroll

        val accountData = JSONObject().apply {
            put("accountNumber", accountNumber)
            put("enroll", enroll)
            // With no login data, the user id passed to encodeUuid is null.
            put("uuid", AppUtils.encodeUuid(SessionManager.getLoginData()?.userId))
            put("extension", JSONObject(Gson().toJson(extension)))
        }
        val extensionDict = HashMap<String, Any?>().apply {
            put("accountData", JSONArray().put(accountData))
        }
        // Payload: {"accountData": [{accountNumber, enroll, uuid, extension: {}}]}, a one-element
        // array.
        api.sendPost(ServiceUrls.eppEnrollUrl, "UPDATE_EPP", extensionDict)
    }

    override fun handleResponse(tag: String?, result: Result2) {
        val key = tag
        // A success with an unlisted tag, or with data that fails the as? cast, posts nothing.
        when (result) {
            is SuccessResult -> when (key) {
                "CHECK_EPP_ELIGIBILITY" -> {
                    (result.data as? BudgetBillingPresenter)?.let {
                        eligibilityResult.postValue(Resource(it))
                    }
                }
                "UPDATE_EPP" -> {
                    (result.data as? Boolean)?.let {
                        // Set (on the main thread, where results arrive) before updateResult, so
                        // its observers read the status of this result.
                        enrollmentStatus.value =
                            if (!it) EPPEnrollmentStatus.FAILED
                            else if (lastEnroll == 1) EPPEnrollmentStatus.ENROLL_SUCESS
                            else EPPEnrollmentStatus.UNENROLL_SUCESS
                        // Example for the status set above: data true after updateEpp(acct, 0)
                        // gives UNENROLL_SUCESS, and data false gives FAILED whatever the flag
                        // was. Any flag other than 1 counts as an unenrollment.
                        updateResult.value = Resource(it)
                    }
                }
            }
            is ErrorResult -> {
                when (result.code) {
                    // Code 106 fires EventBus event 14 and posts nothing to errorLiveData.
                    106 -> {
                        EventBus.sendEvent(14)
                    }
                    else -> errorLiveData.k(Resource(ApiErrorDetails(result.code, key, result.errMessage)))
                }

            }
        }
    }
}
