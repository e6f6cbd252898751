package app.base

import androidx.lifecycle.F_2
import androidx.lifecycle.ViewModel
import app.error2.ApiErrorDetails
import app.result.EventBus
import app.result.Resource
import app.result2.Result2
import listener.ResponseListener

/**
 * Base of the view models that send tagged requests: their repositories hand each parsed result
 * back here, and handleResponse gets it with its request tag.
 */
abstract class BaseViewModel : ViewModel(), ResponseListener {

    /** Errors of the requests, for the screen to show. */
    @JvmField val errorLiveData = F_2<Resource<ApiErrorDetails>>()

    /** The same errors, under the name the support and feedback screens read. */
    val errorData: F_2<Resource<ApiErrorDetails>> get() = errorLiveData

    override fun onMessageEvent(requestType: String?, result: Result2?) {
        if (result != null) handleResponse(requestType, result)
    }

    /** Handles the result of the request sent under [tag]. */
    open fun handleResponse(tag: String?, result: Result2) {}

    /** Raises app event 14, which ends the session (a request was refused with code 106). */
    fun sendForceLogOutEvent() {
        EventBus.sendEvent(14)
    }
}
