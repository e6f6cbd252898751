package app.base

import androidx.lifecycle.MutableLiveData
import app.error2.ApiErrorDetails
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.base.BaseViewModel
import com.pelnelio.scm.module.service.model.PropertyAddress

class PremiseSearchViewModel : BaseViewModel() {
    val repo by lazy { PremiseSearchRepository() }

    val addressLiveData = MutableLiveData<Resource<Any>>()

    @Suppress("UNCHECKED_CAST")
    override fun handleResult(tag: String, result: Result2) {
        // Success results with any other tag are ignored.
        when (result) {
            is SuccessResult -> {
                when (tag) {
                    "GET_PREMISE_IDS_BY_ADDRESS" -> {
                        addressLiveData.k(Resource<Any>(result.data as ArrayList<PropertyAddress>))
                    }
                }
            }
            is ErrorResult -> {
                // Error code 106 is not shown as a screen error. Event 14 goes out on the EventBus
                // instead, and errorLiveData is left untouched.
                if (result.code == 106) {
                    EventBus.sendEvent(14)
                    return
                }
                // All other errors go to errorLiveData, carrying the request tag and both
                // messages.
                errorLiveData.k(
                    Resource<Any>(
                        ApiErrorDetails(
                            result.code,
                            48,
                            tag,
                            result.errMessage,
                            result.message,
                            null
                        )
                    )
                )
            }
        }
    }
}
