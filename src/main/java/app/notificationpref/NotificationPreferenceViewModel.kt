/*
 * Loads and saves a user's notification preferences, two-factor setting, push token and usage
 * meters through RequestHelper, and turns each tagged response into Resource values on F_2 streams
 * that the screens observe. Requests go through a SettingsClient or a UsageRequester that
 * FactoryLambda builds. Responses are routed in handleResponse by the tag string each request was
 * sent with. Three flags, one for each load (categories, preferences and usage meters), are joined
 * there: the load that finds the other two already done passes Resource(true) to allLoaded. Many
 * members are aliases that return the same stream or client under other names.
 */
package app.notificationpref

import androidx.lifecycle.F_2
import app.account2.CustomerAccount
import app.alert.model.NotificationPref
import app.base.BaseViewModel
import app.collections.ListUtils
import app.error2.ApiErrorDetails
import app.lazy.LazyValue
import app.maps.MapUtils
import app.network.RequestHelper
import app.preference.PrefConstants
import app.preference.SettingsClient
import app.remote2.UsageRequester
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.AppUtils
import app.util.SessionManager
import com.pelnelio.scm.module.usage.model.UsageMeterData

class NotificationPreferenceViewModel : BaseViewModel() {
    init {
        // The analytics factory is wrapped but its value is not used here.
        LazyValue(FactoryLambda(this, 0))
    }

    /**
     * Index 1 makes FactoryLambda build a SettingsClient, and the cast in settingsClient depends
     * on this index staying 1.
     */
    val settingsClientLazy = LazyValue(FactoryLambda(this, 1))
    /**
     * Index 2 falls to FactoryLambda's else branch, a UsageRequester, which getUsageMeters casts
     * to.
     */
    val usageRequesterLazy = LazyValue(FactoryLambda(this, 2))
    val preferenceLiveData: F_2<Resource<*>> = F_2()
    val updatePreferenceLiveData: F_2<Resource<*>> = F_2()
    val usageMeterLiveData: F_2<Resource<*>> = F_2()
    val tfaLiveData: F_2<Resource<*>> = F_2()
    /**
     * Refers to the very same stream object as tfaLiveData. The same holds for
     * preferenceCategoriesStatus and allLoadedStatus.
     */
    val tfaStatusLiveData: F_2<Resource<*>> = tfaLiveData
    val preferenceCategoriesLiveData: F_2<Resource<*>> = F_2()
    val preferenceCategoriesStatus = preferenceCategoriesLiveData
    /**
     * These are the join flags. Each loader that resets its flag passes it Resource(false) before
     * its request, and handleResponse passes Resource(true) when that load's response comes back.
     */
    val categoriesLoaded = F_2<Resource<*>>()
    val usageMeterLoaded = F_2<Resource<*>>()
    val preferenceLoaded = F_2<Resource<*>>()
    /**
     * Only handleResponse passes it anything, and only Resource(true). That happens once the other
     * two flags' d() data are already true.
     */
    val allLoaded = F_2<Resource<*>>()
    val allLoadedStatus = allLoaded

    /**
     * Casts the lazy holder's value, so this throws ClassCastException if index 1 stops yielding a
     * SettingsClient.
     */
    val settingsClient: SettingsClient
        get() = settingsClientLazy.value as SettingsClient

    /*
     * The streams and requests under the names the preference screens use.
     */

    /** The preference categories (the editor's first observer). */
    val updatePreferenceResponse: F_2<Resource<*>> get() = preferenceCategoriesLiveData

    /** The save result (the editor's second observer). */
    val errorResponse: F_2<Resource<*>> get() = updatePreferenceLiveData

    /** The request errors (the editor's third observer). */
    val loadingStatus get() = errorLiveData

    /** The request errors, as the quiet hours sheet and the preference list observe them. */
    val loadStatusLiveData get() = errorLiveData
    /**
     * A third alias of the inherited errorLiveData. loadingStatus, loadStatusLiveData,
     * resultLiveData and preferenceStatus all return that one error stream.
     */
    val resultLiveData get() = errorLiveData

    /** The request errors, as the two-factor settings screen observes them (an UPDATE_TFA failure). */
    val preferenceStatus get() = errorLiveData

    /** The usage requester (the usage meters of the selected account). */
    val secondaryServiceLazy get() = usageRequesterLazy

    /** The client the screens send their preference saves through. */
    fun provideApiService(): SettingsClient = settingsClient

    fun getApiService(): SettingsClient = settingsClient

    /** Loads the categories and the user's preferences for [accountNumber]. */
    fun loadPreferences(accountNumber: String, userId: String) {
        // Both requests are issued back to back, and each resets its own flag first. allLoaded
        // still needs a usage-meter response, which only getUsageMeters (called by
        // loadBillingAccounts) requests.
        getPreferenceCategories()
        getPreference(accountNumber, userId)
    }

    /** The usage meters the high-usage alerts can watch (a guest's accounts after a change of access). */
    fun loadBillingAccounts(userId: String, accounts: ArrayList<CustomerAccount>, byUtilityAccount: Boolean) =
        getUsageMeters(userId, accounts, byUtilityAccount)

    /**
     * Turns off push notifications of [accountNumber] on this device (its push token is removed)
     * once no category of the account keeps a channel on.
     */
    fun disableEntityNotifications(accountNumber: String, userId: String) =
        deletePushToken(app.util.FormDataUtils.getPushToken(), accountNumber, userId,
            app.util.FormDataUtils.getCurrentAccount()?.getCustomerNumber())

    /**
     * On success, a null tag is ignored. So are tags without a branch, such as DELETE_PUSHTOKEN
     * and SET_PUSHTOKEN, and payloads of the wrong type in the type-checked branches.
     */
    override fun handleResponse(str: String?, result: Result2) {
        if (result is SuccessResult) {
            if (str == null) {
                return
            }
            when (str) {
                "UPDATE_PREFERENCE" -> {
                    if (result.data is String) {
                        updatePreferenceLiveData.k(Resource(true))
                    }
                }
                "GET_USAGE_METER" -> {
                    usageMeterLoaded.k(Resource(true))
                    usageMeterLiveData.k(Resource(result.data as ArrayList<UsageMeterData>))
                    // allLoaded is set here only if categories and preferences are already done.
                    // Otherwise, whichever of those two arrives later sets it.
                    if ((categoriesLoaded.d()?.data as Boolean?) == true) {
                        if ((preferenceLoaded.d()?.data as Boolean?) == true) {
                            allLoaded.k(Resource(true))
                        }
                    }
                }
                "UPDATE_TFA" -> {
                    val data = result.data
                    if (data is String) {
                        tfaLiveData.k(Resource(data))
                    }
                }
                "GET_PREFERENCE_CATEGORIES" -> {
                    // A payload that is not a list leaves categoriesLoaded as it was, so allLoaded
                    // waits for a later categories success.
                    if (result.data is List<*>) {
                        categoriesLoaded.k(Resource(true))
                        preferenceCategoriesLiveData.k(Resource(result.data as List<*>))
                        if ((usageMeterLoaded.d()?.data as Boolean?) == true) {
                            if ((preferenceLoaded.d()?.data as Boolean?) == true) {
                                allLoaded.k(Resource(true))
                            }
                        }
                    }
                }
                "GET_PREFERENCE" -> {
                    if (result.data is NotificationPref) {
                        preferenceLoaded.k(Resource(true))
                        preferenceLiveData.k(Resource(result.data as NotificationPref))
                        if ((usageMeterLoaded.d()?.data as Boolean?) == true) {
                            if ((categoriesLoaded.d()?.data as Boolean?) == true) {
                                allLoaded.k(Resource(true))
                            }
                        }
                    }
                }
            }
        } else if (result is ErrorResult) {
            // Code 106 only posts 14 to EventBus. No flag changes and nothing reaches
            // errorLiveData, so a pending load stays unfinished.
            if (result.code == 106) {
                EventBus.post(14)
            } else {
                // Failed preference and usage-meter loads still count as done and can complete the
                // join. A failed categories load sets no flag.
                if (str == "GET_PREFERENCE") {
                    preferenceLoaded.k(Resource(true))
                    if ((usageMeterLoaded.d()?.data as Boolean?) == true) {
                        if ((categoriesLoaded.d()?.data as Boolean?) == true) {
                            allLoaded.k(Resource(true))
                        }
                    }
                } else if (str == "GET_USAGE_METER") {
                    usageMeterLoaded.k(Resource(true))
                    if ((categoriesLoaded.d()?.data as Boolean?) == true) {
                        if ((preferenceLoaded.d()?.data as Boolean?) == true) {
                            allLoaded.k(Resource(true))
                        }
                    }
                }
                // Every error other than 106 is published with its code, tag and message, whatever
                // the tag is, including null.
                errorLiveData.k(Resource(ApiErrorDetails(result.code, 56, str, result.message, null, null)))
            }
        }
    }

    /**
     * Sends the same fields as setPushToken, but to the delete URL under DELETE_PUSHTOKEN. Only a
     * failure of this request shows, through errorLiveData.
     */
    fun deletePushToken(pushToken: String?, utilityAccountNumber: String?, userId: String, bpNumber: String?) {
        val client = settingsClient
        val params = HashMap<String, Any?>()
        params["UserId"] = 0
        params["UtilityAccountNumber"] = utilityAccountNumber
        var uuid = userId
        // The session's uuid replaces the userId argument whenever login data exists.
        if (SessionManager.hasLoginData()) {
            uuid = AppUtils.nonNullString(SessionManager.getLoginData()?.uuid)
        }
        params["uuid"] = uuid
        params["PushToken"] = pushToken
        params["DeviceType"] = 2
        params["BPNumber"] = bpNumber
        val headers = HashMap<String, String>()
        headers["X-InputCheckSum"] = headers["X-Signature"].toString()
        headers["PT"] = "1"
        RequestHelper.postRequest(
            client, PrefConstants.deletePushTokenUrl, "DELETE_PUSHTOKEN", params,
            null, null, false, headers, 760
        )
    }

    /**
     * The flag is reset before the request so that allLoaded cannot be set from the flag of an
     * earlier load.
     */
    fun getPreferenceCategories() {
        categoriesLoaded.k(Resource(false))
        val client = settingsClient
        RequestHelper.getRequest(
            client, PrefConstants.preferenceCategoriesUrl, "GET_PREFERENCE_CATEGORIES", null, null, 252
        )
    }

    fun getPreference(contractAccount: String?, userId: String) {
        preferenceLoaded.k(Resource(false))
        val client = settingsClient
        val params = HashMap<String, Any?>()
        var uuid = userId
        if (SessionManager.hasLoginData()) {
            uuid = SessionManager.getLoginData()?.uuid.toString()
        }
        params["uuid"] = uuid
        params["ContractAccount"] = contractAccount
        val headers = HashMap<String, String>()
        headers["PT"] = "1"
        headers["Access-Control-Allow-Origin"] = "*"
        RequestHelper.getRequest(client, PrefConstants.preferenceUrl, "GET_PREFERENCE", params, headers, 184)
    }

    /**
     * Unlike the other two loaders, this one does not reset usageMeterLoaded, so after one meter
     * response that flag stays true on later reloads. Only the first account in the list is sent.
     */
    fun getUsageMeters(userId: String, serviceAccountNumber: ArrayList<CustomerAccount>, byUtilityAccount: Boolean) {
        val client = usageRequesterLazy.value as UsageRequester
        val params = HashMap<String, Any?>()
        // byUtilityAccount picks both the body and the URL. For example, false sends only the
        // first account's CustomerNumber to usageMeterByCustomerUrl.
        if (byUtilityAccount) {
            val account = ListUtils.firstOrNull(serviceAccountNumber) as CustomerAccount?
            params["UtilityAccountNumber"] = AppUtils.nonNullString(account?.getUtilityAccountNumber())
            params["UserID"] = userId
        } else {
            val account = ListUtils.firstOrNull(serviceAccountNumber) as CustomerAccount?
            params["CustomerNumber"] = AppUtils.nonNullString(account?.getCustomerNumber())
        }
        val headers = HashMap<String, String>()
        headers["X-InputCheckSum"] = headers["X-Signature"].toString()
        // The fields go in the fifth argument and the fourth is null, the reverse of the
        // push-token and TFA posts.
        RequestHelper.postRequest(
            client,
            if (byUtilityAccount) PrefConstants.usageMeterByAccountUrl else PrefConstants.usageMeterByCustomerUrl,
            "GET_USAGE_METER", null, params, null, false, headers, 692
        )
    }

    /**
     * Uses the same fields and headers as deletePushToken, but under SET_PUSHTOKEN, so its success
     * is likewise unhandled.
     */
    fun setPushToken(pushToken: String?, utilityAccountNumber: String?, userId: String, bpNumber: String?) {
        val client = settingsClient
        val params = HashMap<String, Any?>()
        params["UserId"] = 0
        var uuid = userId
        if (SessionManager.hasLoginData()) {
            uuid = AppUtils.nonNullString(SessionManager.getLoginData()?.uuid)
        }
        params["uuid"] = uuid
        params["UtilityAccountNumber"] = utilityAccountNumber
        params["PushToken"] = pushToken
        params["DeviceType"] = 2
        params["BPNumber"] = bpNumber
        val headers = HashMap<String, String>()
        headers["X-InputCheckSum"] = headers["X-Signature"].toString()
        headers["PT"] = "1"
        RequestHelper.postRequest(
            client, PrefConstants.setPushTokenUrl, "SET_PUSHTOKEN", params,
            null, null, false, headers, 760
        )
    }

    fun updateTfa(uuid: String, enabled: Boolean) {
        val client = settingsClient
        // The map is written to next, so it must be mutable. A String success payload for this
        // request lands on tfaLiveData.
        val params = MapUtils.singletonHashMap("uuid", uuid)
        params["tfa"] = enabled
        RequestHelper.postRequest(
            client, PrefConstants.updateTfaUrl, "UPDATE_TFA", params,
            null, null, false, null, 1016
        )
    }
}
