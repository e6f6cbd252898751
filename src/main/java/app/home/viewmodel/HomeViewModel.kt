package app.home.viewmodel

import androidx.lifecycle.MutableLiveData
import app.api.AccountApi
import app.error2.ApiErrorDetails
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.AppUtils
import app.base.BaseViewModel
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.module.home.model.BannerData
import com.pelnelio.scm.module.login.model.LoginData

class HomeViewModel : BaseViewModel() {
    var isLoaded = false
    /**
     * Each repository is created once, on first access of value, and receives this view model.
     */
    val accountApi: Lazy<Any> = lazy(RepositoryProvider(this, 2))
    val ticketAnalytics: Lazy<Any> = lazy(RepositoryProvider(this, 1))
    val billingRequests: Lazy<Any> = lazy(RepositoryProvider(this, 0))
    val userBehavior = MutableLiveData<Any>()
    /**
     * This is the same object as userBehavior, not a separate read-only copy.
     */
    val userBehaviorLiveData = userBehavior
    val loginData = MutableLiveData<Any>()
    val accountAddresses = MutableLiveData<Any>()
    val bannerData = MutableLiveData<Any>()

    override fun handleResponse(action: String?, response: Result2) {
        if (response is SuccessResult) {
            // Actions are matched by exact string; an unknown action on success is ignored.
            if (action == "LOGIN_AUTH_TAG") {
                val login = response.data as LoginData
                this.loginData.setValue(Resource(login))
            } else if (action == "GET_ACCOUNT_ADDRESS_TAG") {
                // The cast is unchecked at runtime because of erasure, so a wrong element type
                // fails only where an item is later read.
                val addresses = response.data as ArrayList<ServiceAddress>
                this.accountAddresses.setValue(Resource(addresses))
            } else if (action == "USER_BEHAVIOR") {
                val data = response.data
                // A non-Boolean payload is dropped silently and observers keep their previous
                // value.
                if (data is Boolean) {
                    this.userBehavior.setValue(Resource(data))
                }
            } else if (action == "GET_BANNER_DATA") {
                val data = response.data
                // Any List passes this check, and the cast to ArrayList throws if the list is of
                // another type.
                if (data is List<*>) {
                    val banners = data as ArrayList<BannerData>
                    this.bannerData.setValue(Resource(banners))
                }
            }
        } else if (response is ErrorResult) {
            val code = response.code
            // Code 106 only raises event 14 and skips errorData, so no error is shown for it.
            if (code == 106) {
                EventBus.sendEvent(14)
            } else {
                val message = response.message
                // A title without text becomes an empty string, so the error details always carry
                // a non-null title.
                val title = if (AppUtils.hasText(response.title)) response.title else ""
                this.errorLiveData.setValue(Resource(ApiErrorDetails(code, 48, action, message, title, null)))
            }
        }
    }

    fun loadAccountAddresses(userId: String) {
        (this.accountApi.value as AccountApi).getAccountAddresses(userId)
    }
}
