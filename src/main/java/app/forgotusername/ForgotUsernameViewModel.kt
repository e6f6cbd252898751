/*
 * Sends a forgot-username request carrying only the identifiers that have a value, then routes the
 * answer. A success on a known tag goes into result, error code 106 becomes a bus event, and every
 * other error goes to errorLiveData.
 */
package app.forgotusername

import androidx.lifecycle.MutableLiveData
import app.error2.ApiErrorDetails
import app.prirorel.PriroRelPresenter
import app.prirorel.PriroRelUrls
import app.prirorel.ForgotUsernameData
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.AppUtils
import net.ApiClient
import app.base.BaseViewModel

class ForgotUsernameViewModel : BaseViewModel() {

    /**
     * Lazy, so the presenter is created on the first requestUsername call rather than with the
     * view model.
     */
    val repository = lazy { PriroRelPresenter(this) }
    val result = MutableLiveData<Resource<ForgotUsernameData>>()

    fun requestUsername(
        emailAddress: String = "",
        phoneNumber: String = "",
        accountNumber: String = ""
    ) {
        // With only an email given, the map is {"email": …}. If every argument lacks a value, an
        // empty map is still posted.
        val params = hashMapOf<String, String>().also {
            if (AppUtils.hasValue(emailAddress)) {
                it["email"] = emailAddress
            }
            if (AppUtils.hasValue(accountNumber)) {
                it["accountNumber"] = accountNumber
            }
            if (AppUtils.hasValue(phoneNumber)) {
                it["phoneNumber"] = phoneNumber
            }
        }

        // The tag sent here must match one that handleResponse accepts, or the success is dropped.
        ApiClient.sendPost(repository.value, PriroRelUrls.forgotUsername, "FORGOT_USERNAME_TAG", params)
    }

    override fun handleResponse(tag: String?, response: Result2) {
        when (response) {
            is SuccessResult -> {
                // A success with any other tag is ignored.
                when (tag) {
                    "FORGOT_USERNAME_TAG", "FORGOT_PASSWORD_TAG" -> {
                        // setValue must run on the main thread. A data object that is not
                        // ForgotUsernameData throws ClassCastException.
                        result.setValue(Resource(response.data as ForgotUsernameData))
                    }
                }
            }
            is ErrorResult -> when (val code = response.code) {
                // Code 106 only sends event 14, and nothing is written to errorLiveData.
                106 -> EventBus.sendEvent(14)
                else -> errorLiveData.setValue(
                    Resource(
                        ApiErrorDetails(
                            code,
                            tag,
                            response.errMessage,
                            response.message
                        )
                    )
                )
            }
        }
    }
}
