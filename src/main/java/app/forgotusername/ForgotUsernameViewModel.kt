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
import app.util.hasValue
import net.ApiClient
import viewmodel.BaseViewModel

class ForgotUsernameViewModel : BaseViewModel() {

    private val repository = lazy { PriroRelPresenter(this) }
    val result = MutableLiveData<Resource>()

    fun requestUsername(
        emailAddress: String = "",
        phoneNumber: String = "",
        accountNumber: String = ""
    ) {
        // Only non-blank fields are sent, so callers pass whichever identifiers they have and omit
        // the rest; with all three empty the request carries no parameters.
        val params = hashMapOf<String, String>().also {
            if (emailAddress.hasValue()) {
                it["email"] = emailAddress
            }
            if (accountNumber.hasValue()) {
                it["accountNumber"] = accountNumber
            }
            if (phoneNumber.hasValue()) {
                it["phoneNumber"] = phoneNumber
            }
        }

        ApiClient.sendRequest(
            urlHandler = repository.value,
            urlConstant = PriroRelUrls.forgotUsername,
            tag = "FORGOT_USERNAME_TAG",
            params = params
        )
    }

    override fun onEvent(tag: String, response: Result2) {
        when (response) {
            is SuccessResult -> {
                // Password results share this handler and are also cast to ForgotUsernameData, so
                // both tags must return that payload type or the cast throws.
                when (tag) {
                    "FORGOT_USERNAME_TAG", "FORGOT_PASSWORD_TAG" -> {
                        result.k(Resource(response.data as ForgotUsernameData))
                    }
                }
            }
            is ErrorResult -> when (val code = response.code) {
                // Error code 106 is routed to the event bus instead of the error LiveData, so it
                // never reaches baseResult observers.
                106 -> EventBus.sendEvent(14)
                else -> baseResult.k(
                    Resource(
                        ApiErrorDetails(
                            code,
                            48,
                            tag,
                            response.errMessage,
                            response.message,
                            null
                        )
                    )
                )
            }
        }
    }
}
