/*
 * Receives payment location lists as tagged responses and publishes the full list and the nearby
 * list on separate LiveData. The view model sends no request itself; its apiLazy is public, so the
 * BillingRequests built for it can be reached from outside.
 */
package app.payment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.lazy.LazyValue
import app.error2.ApiErrorDetails
import app.network2.BillingRequests
import app.payment.model.Store
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.base.BaseViewModel

class PaymentLocationViewModel : BaseViewModel() {
    val apiLazy = LazyValue(::getPaymentLocationApi)
    private fun getPaymentLocationApi(): BillingRequests = BillingRequests(this)


    val paymentLocations = MutableLiveData<Resource<ArrayList<Store>>>()

    val nearbyPaymentLocations = MutableLiveData<Resource<ArrayList<Store>>>()


    override fun handleResponse(tag: String?, result: Result2) {
        val key = tag
        when (result) {
            is SuccessResult -> when (key) {
                "GET_PAYMENT_LOCATION" -> {
                    (result.data as? List<*>)?.let {
                        // Only the outer type is checked. A List that is not an ArrayList throws
                        // here, and the elements are never checked to be Store.
                        paymentLocations.postValue(Resource(it as ArrayList<Store>))
                    }
                }
                "GET_NEARBY_PAYMENT_LOCATION" -> {
                    (result.data as? List<*>)?.let {
                        // Same unchecked cast as above, so this tag also needs an ArrayList of
                        // Store in data.
                        nearbyPaymentLocations.postValue(Resource(it as ArrayList<Store>))
                    }
                }
            }
            is ErrorResult -> {
                when (result.code) {
                    // Code 106 fires EventBus event 14; every other code goes to errorLiveData as
                    // ApiErrorDetails.
                    106 -> {
                        EventBus.sendEvent(14)
                    }
                    else -> errorLiveData.k(Resource(ApiErrorDetails(result.code, key, result.errMessage)))

                }

            }
        }
    }

}
