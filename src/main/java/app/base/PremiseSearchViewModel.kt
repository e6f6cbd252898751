/*
 * Runs address searches through a lazily created repository that is handed this view model. It
 * turns results into LiveData updates: a successful GET_PREMISE_IDS_BY_ADDRESS result goes to
 * addressLiveData, and a failure goes to errorLiveData with its code, tag and messages.
 */
package app.base

import androidx.lifecycle.MutableLiveData
import app.error2.ApiErrorDetails
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.base.BaseViewModel
import app.account.model.AccountDetails

class PremiseSearchViewModel : BaseViewModel() {
    val repo by lazy { PremiseSearchRepository(this) }

    val addressLiveData = MutableLiveData<Resource<Any>>()

    @Suppress("UNCHECKED_CAST")
    override fun handleResponse(tag: String?, result: Result2) {
        when (result) {
            is SuccessResult -> {
                // A success carrying any other tag is ignored.
                when (tag) {
                    "GET_PREMISE_IDS_BY_ADDRESS" -> {
                        // postValue can be called off the main thread. The data is assumed to be a
                        // list of AccountDetails, although the cast is not checked at runtime.
                        addressLiveData.postValue(Resource<Any>(result.data as ArrayList<AccountDetails>))
                    }
                }
            }
            is ErrorResult -> {
                // This one error code becomes an EventBus event and is not reported through
                // errorLiveData.
                if (result.code == 106) {
                    EventBus.sendEvent(14)
                    return
                }
                errorLiveData.k(
                    Resource(
                        ApiErrorDetails(
                            result.code,
                            tag,
                            result.errMessage,
                            result.message
                        )
                    )
                )
            }
        }
    }

    /** Searches the addresses matching the typed [query] (GET_PREMISE_IDS_BY_ADDRESS); the matches reach addressLiveData. */
    fun searchAddress(query: String, accountNumber: String, premiseNumber: String) {
        // The repository is created here on the first search.
        repo.searchAddress(query, accountNumber, premiseNumber)
    }
}
