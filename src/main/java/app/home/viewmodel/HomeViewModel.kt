/*
 * Sends account, login and banner requests through lazily built repositories and turns their
 * answers into LiveData for the screen. Each request carries an action tag, and handleResponse
 * matches that tag to pick the LiveData it fills. Error answers go to errorLiveData, except code
 * 106, which raises an event instead.
 */
package app.home.viewmodel

import androidx.lifecycle.MutableLiveData
import app.account.api.AccountApi
import app.account.api.ApiConstants
import app.network2.BillingRequests
import app.util.FormDataUtils
import net.ApiClient
import app.error2.ApiErrorDetails
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.AppUtils
import app.base.BaseViewModel
import app.banner.BannerData
import app.model2.FormItem

class HomeViewModel : BaseViewModel() {
    var isLoaded = false
    /** Set once the stored fingerprint sign-in was offered, so it runs at most once a visit. */
    var touchIdChecked = false
    /**
     * Each repository is built on the first read of value. The number picks the class in
     * RepositoryProvider: 2 is AccountApi, 1 is TicketAnalytics and 0 is BillingRequests.
     */
    val accountApi: Lazy<Any> = lazy(RepositoryProvider(this, 2))
    val ticketAnalytics: Lazy<Any> = lazy(RepositoryProvider(this, 1))
    val billingRequests: Lazy<Any> = lazy(RepositoryProvider(this, 0))
    val userBehavior = MutableLiveData<Any>()
    /**
     * The same MutableLiveData instance as userBehavior, not a copy.
     */
    val userBehaviorLiveData = userBehavior
    val loginData = MutableLiveData<Any>()
    val addressData = MutableLiveData<Any>()
    val bannerData = MutableLiveData<Any>()

    /**
     * An action with no matching branch, or data of the wrong type, updates no LiveData at all.
     */
    override fun handleResponse(action: String?, response: Result2) {
        if (response is SuccessResult) {
            if (action == "LOGIN_AUTH_TAG") {
                val login = response.data as FormItem
                this.loginData.setValue(Resource(login))
            } else if (action == "GET_ACCOUNT_ADDRESS_TAG") {
                val addresses = response.data as ArrayList<*>
                this.addressData.setValue(Resource(addresses))
            } else if (action == "USER_BEHAVIOR") {
                val data = response.data
                // Only a Boolean answer is published; any other type is dropped.
                if (data is Boolean) {
                    this.userBehavior.setValue(Resource(data))
                }
            } else if (action == "GET_BANNER_DATA") {
                val data = response.data
                if (data is List<*>) {
                    // An unchecked cast: a List that is not an ArrayList of BannerData fails here
                    // or later when it is read.
                    val banners = data as ArrayList<BannerData>
                    this.bannerData.setValue(Resource(banners))
                }
            }
        } else if (response is ErrorResult) {
            val code = response.code
            // Code 106 goes to the EventBus as event 14 and never reaches errorLiveData.
            if (code == 106) {
                EventBus.sendEvent(14)
            } else {
                val message = response.message
                // The title falls back to "" when apiErrorMessage has no text.
                val title = if (AppUtils.hasText(response.apiErrorMessage)) response.apiErrorMessage else ""
                this.errorLiveData.setValue(Resource(ApiErrorDetails(code, action, response.errMessage, message, title)))
            }
        }
    }

    fun fetchAccount(userId: String) {
        (this.accountApi.value as AccountApi).requestAccountAddress(userId)
    }

    /** Signs in; the answer (LOGIN_AUTH_TAG) carries the tokens and the user, or a refusal. */
    fun login(userName: String, password: String) {
        val params = hashMapOf<String, Any?>(
            "username" to userName,
            "password" to password,
            "customAttributes" to FormDataUtils.buildDeviceInfo()
        )
        // The LOGIN_AUTH_TAG tag routes the answer to loginData in handleResponse.
        ApiClient.sendPost(this.accountApi.value as AccountApi, ApiConstants.baseUrl + "api/1/users/Authenticate", "LOGIN_AUTH_TAG", params)
    }

    /** The pre-login banners of the login screen. */
    fun fetchBanners() {
        (this.billingRequests.value as BillingRequests).fetchBanner(-1, -1, null)
    }
}
