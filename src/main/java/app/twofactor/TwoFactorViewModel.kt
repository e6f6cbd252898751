/*
 * Drives the two-factor sign-in steps. Each public method builds a parameter map keyed by uuid and
 * sends one GET or POST under a request tag through the lazily built TwoFactorApi. Replies come
 * back into handleResponse, which routes each success by that tag to its own LiveData, and each
 * error to errorLiveData or the event bus. Screens read results only from these LiveData fields,
 * so a tag sent here must match a tag that handleResponse checks.
 */
package app.twofactor

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.error2.ApiErrorDetails
import app.model2.UserSession
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.sqlite.TwoFactorApi
import app.twofactor.api.TwoFactorEndpoints
import app.twofa.SendTwoFAData
import app.twofa.TwoFAData
import app.util.FormDataUtils
import net.ApiClient

class TwoFactorViewModel : BaseViewModel() {

    /**
     * Built on first use with this view model passed in, and shared by every call below.
     */
    private val twoFaService by lazy { TwoFactorApi(this) }

    // Result LiveData for the two-factor calls, written by dispatchResult.
    val twoFaDataLiveData = MutableLiveData<Resource<TwoFAData>>()
    val sendCodeLiveData = MutableLiveData<Resource<SendTwoFAData>>()

    override fun handleResponse(requestType: String?, result: Result2) {
        if (result is SuccessResult) {
            // A success whose data is not the type its tag expects posts nothing. For example, a
            // String reply under GET_2FA_DATA is dropped.
            when (requestType) {
                "GET_2FA_DATA" -> {
                    (result.data as? TwoFAData)?.let {
                        twoFaDataLiveData.setValue(Resource(it))
                    }
                }
                "SEND_2FA_CODE" -> {
                    (result.data as? SendTwoFAData)?.let {
                        sendCodeLiveData.setValue(Resource(it))
                    }
                }
                "VERIFY_2FA_CODE" -> {
                    (result.data as? UserSession)?.let {
                        loginUserLiveData.setValue(Resource(it))
                    }
                }
                "RESEND_2FA_CODE" -> {
                    (result.data as? String)?.let {
                        resendCodeLiveData.setValue(it)
                    }
                }
            }
        } else if (result is ErrorResult) {
            when (result.code) {
                // Code 106 only raises event 14 and skips errorLiveData, so observers of
                // errorLiveData never see it.
                106 -> {
                    /* Forwarded as an app-wide event */
                    EventBus.sendEvent(14)
                }
                else -> {
                    // Every other error code is posted together with the request tag, so the
                    // observer can tell which call failed.
                    errorLiveData.setValue(
                        Resource(
                            ApiErrorDetails(
                                result.code,
                                requestType,
                                result.errMessage
                            )
                        )
                    )
                }
            }
        }
    }

    val loginUserLiveData = MutableLiveData<Resource<UserSession>>()
    val accountLiveData = MutableLiveData<Any?>()
    val resendCodeLiveData = MutableLiveData<String>()

    fun verifyTwoFaCode(userId: String, mode: Int, authCode: String) {
        val parms = hashMapOf<String, Any?>()
        parms["uuid"] = userId
        parms["mode"] = mode
        parms["code"] = authCode
        // Device details travel with the code under customAttributes. A verified reply's
        // UserSession goes to loginUserLiveData.
        parms["customAttributes"] = FormDataUtils.buildDeviceInfo()
        ApiClient.sendPost(twoFaService, TwoFactorEndpoints.verifyCodeUrl, "VERIFY_2FA_CODE", parms)
    }

    /** Asks for the channels (e-mail, phone, authenticator app) the user can get a code on. */
    fun get2FAData(userId: String) {
        ApiClient.sendGet(twoFaService, TwoFactorEndpoints.get2FADataUrl, "GET_2FA_DATA", hashMapOf<String, Any?>("uuid" to userId))
    }

    /** Sends a code on the channel mode (1 phone, 2 e-mail, 4 authenticator app). */
    fun sendVerificationCode(userId: String, mode: Int) {
        ApiClient.sendPost(twoFaService, TwoFactorEndpoints.sendCodeUrl, "SEND_2FA_CODE", hashMapOf<String, Any?>("uuid" to userId, "mode" to mode))
    }

    fun resendVerificationCode(userId: String, mode: Int) {
        // Unlike sendVerificationCode, a successful resend posts a plain String, not
        // SendTwoFAData, to resendCodeLiveData.
        ApiClient.sendPost(twoFaService, TwoFactorEndpoints.resendCodeUrl, "RESEND_2FA_CODE", hashMapOf<String, Any?>("uuid" to userId, "mode" to mode))
    }
}
