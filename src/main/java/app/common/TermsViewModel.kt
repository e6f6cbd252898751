/*
 * Requests the terms or privacy text for the current language and turns the reply into LiveData
 * updates. loadTermsConditions records the mode and sends a GET tagged GET_TERMS_CONDITIONS.
 * handleResponse checks that tag, publishes a matching success on resultLiveData and publishes
 * failures on errorLiveData.
 */
package app.common

import app.base.BaseViewModel
import app.result.Resource
import app.result.EventBus
import app.error2.ApiErrorDetails
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.analytics.TicketAnalytics as TermsRepository
import app.util.SupportLinks as AppPreferences

import androidx.lifecycle.F_2

import app.browser.BrowserContent as TnCPolicyData

import java.util.HashMap

class TermsViewModel : BaseViewModel() {
    /**
     * Built on first use, with this view model passed to it.
     */
    private val ticketAnalytics: Lazy<TermsRepository> = lazy {
        TermsRepository(this)
    }

    val resultLiveData = F_2<Resource<Any?>>()

    /** The text last asked for: 1 the terms and conditions, 2 the privacy policy. */
    var requestedMode = 0

    fun loadTermsConditions(mode: Int) {
        requestedMode = mode
        val apiService = ticketAnalytics.value
        val map = HashMap<String, Any>()
        map["mode"] = mode
        map["languageCode"] = AppPreferences.getLanguageCode()
        apiService.sendGet(TERMS_CONDITIONS_URL, "GET_TERMS_CONDITIONS", map)
    }

    override fun handleResponse(key: String?, result: Result2) {
        if (result is SuccessResult) {
            if (key == "GET_TERMS_CONDITIONS") {
                val data = result.data
                // A success with any other key or data type is dropped without an update.
                if (data is TnCPolicyData) {
                    resultLiveData.k(Resource<Any?>(data))
                }
            }
        } else if (result is ErrorResult) {
            val errorCode = result.code
            // Error 106 raises EventBus event 14 and posts nothing to errorLiveData. Every other
            // code is wrapped together with the key and both messages.
            if (errorCode == 106) {
                EventBus.sendEvent(14)
            } else {
                val errorMessage = result.errMessage
                val error1 = ApiErrorDetails(errorCode, key, errorMessage, result.message)
                errorLiveData.k(Resource(error1))
            }
        }
    }
}

/** The terms and privacy texts of the utility (GET_TERMS_CONDITIONS, query: mode, languageCode). */
const val TERMS_CONDITIONS_URL = net.ralmero.ApiConfig.userManagementServiceUrl + "api/1/TermsConditions"
