package app.payment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.core.LazyValue
import app.error2.ApiErrorDetails
import app.payment.model.PaymentLocation
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.viewmodel.BaseViewModel

/**
 * Posts payment location lists from the server into LiveData by request key.
 */
class PaymentLocationViewModel : BaseViewModel() {
    private val apiLazy = LazyValue(::getPaymentLocationApi)
    private fun getPaymentLocationApi(): PaymentLocationRequests = PaymentLocationRequests(this)


    val paymentLocations = MutableLiveData<Resource<ArrayList<PaymentLocation>>>()

    val nearbyPaymentLocations = MutableLiveData<Resource<ArrayList<PaymentLocation>>>()


    override fun handleResponse(key: String?, result: Result2) {
        when (result) {
            is SuccessResult -> when (key) {
                "GET_PAYMENT_LOCATION" -> {
                    (result.data as? List<*>)?.let {
                        // Only a List is checked before this unchecked cast; a List that is not an
                        // ArrayList throws here.
                        paymentLocations.k(Resource(it as ArrayList<PaymentLocation>))
                    }
                }
                "GET_NEARBY_PAYMENT_LOCATION" -> {
                    (result.data as? List<*>)?.let {
                        // The same unchecked cast applies to nearby locations.
                        nearbyPaymentLocations.k(Resource(it as ArrayList<PaymentLocation>))
                    }
                }
            }
            is ErrorResult -> {
                when (result.code) {
                    // Code 106 raises an app-wide event rather than posting to errorResult.
                    106 -> {
                        EventBus.sendEvent(14)
                    }
                    else -> errorResult.k(Resource(ApiErrorDetails(result.code, 56, key, result.errMessage, null, null)))

                }

            }
        }
    }

}
