/*
 * Sends the start's configuration requests and exposes each reply as an observable Resource
 * holder. The fetch methods issue GETs through one lazily built RoleApiClient, each tagged with a
 * request-type string. On success, handleResponse matches that string and stores typed data in the
 * holder for that type, while errors go either to EventBus or to errorLiveData. Separately, a
 * combined flag is derived from the account and feature flags, and isEnabledBlocking checks on the
 * IO dispatcher whether a configuration kind must be fetched again.
 */
package app.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import app.base.BaseViewModel
import app.billing.parse.PresenterHolder
import app.data.sync.IsUpdateNeeded
import app.error2.ApiErrorDetails
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.roles.RoleApiClient
import app.config.ConfigUrls
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import androidx.lifecycle.F_2
import app.account2.RoleRight
import app.account2.GuestRole
import app.account2.ServiceInfo2
import net.ApiClient

class DashboardViewModel : BaseViewModel() {

    /**
     * Whether configuration kind [configKey] must be fetched again; blocks the calling thread
     * while the database is read on the IO dispatcher.
     */
    fun isEnabledBlocking(configKey: String): Boolean {
        // The cast requires IsUpdateNeeded to produce a Boolean; anything else throws
        // ClassCastException.
        return runBlocking(
            Dispatchers.IO,
            IsUpdateNeeded(configKey, null)) as Boolean
    }

    /**
     * Built on first use with this view model passed in; all three fetch methods share it.
     */
    private val clientLazy = lazy {
        RoleApiClient(this)
    }

    /** The client that sends the start's configuration requests. */
    val repository: RoleApiClient
        get() = clientLazy.value

    private val presenterLazy = lazy {
        PresenterHolder(this)
    }

    /**
     * accountFlag and featureFlag are the inputs to updateCombinedFlag; handleResponse writes
     * neither.
     */
    val accountFlag = F_2<Resource<*>>()
    val featureFlag = F_2<Resource<*>>()
    private val combinedFlag = F_2<Resource<*>>()

    /**
     * Public alias of the private combinedFlag object, not a copy.
     */
    val combinedFlagView: F_2<Resource<*>> = combinedFlag

    /**
     * These holders are filled by handleResponse, one per matching request type.
     */
    val configLastUpdate = F_2<Resource<*>>()
    val utilityInfo = F_2<Resource<*>>()
    val maintenanceTag = F_2<Resource<*>>()
    val guestRoles = F_2<Resource<*>>()
    val roleRights = F_2<Resource<*>>()

    val roleRightsView: F_2<Resource<*>> = roleRights

    private val metricSystemSetting = F_2<Resource<*>>()

    val metricSystemSettingView: F_2<Resource<*>> = metricSystemSetting

    private val configFeatures = F_2<Resource<*>>()

    val configFeaturesView: F_2<Resource<*>> = configFeatures

    val appConfig = F_2<Resource<*>>()

    /** Observed by BaseActivity: the chat conversation's cookie is to be cleared. */
    val generateCookie = F_2<Any?>()

    /** Observed by BaseActivity: the push token is to be unregistered. */
    val handleError = F_2<Any?>()


    fun updateCombinedFlag() {
        // Data must be a Boolean or null, or the cast throws; null counts as false, so acc true
        // with feat missing gives false.
        val accValue = accountFlag.d()?.data as Boolean?
        val featValue: Boolean? = featureFlag.d()?.data as Boolean?
        val combined = (accValue == true && featValue == true)
        combinedFlag.k(Resource(combined))
    }

    fun enableCombinedFlag() {
        // The result is true only if featureFlag already holds true.
        accountFlag.k(Resource(true))
        updateCombinedFlag()
    }

    override fun handleResponse(reqType: String?, results: Result2) {
        when (results) {
            is SuccessResult -> {

                // Unknown request types are ignored, and each checked case drops data of the wrong
                // type without posting anything.
                when (reqType) {

                    "GET_GUEST_ROLES" -> {
                        val data = results.data
                        // Only the list type is checked; element types are erased, so GuestRole is
                        // not verified.
                        if (data is java.util.ArrayList<*>) {
                            guestRoles.k(Resource(
                                    data as java.util.ArrayList<GuestRole>))
                        }
                    }

                    "GET_ROLE_RIGHTS" -> {
                        val data = results.data
                        if (data is java.util.ArrayList<*>) {
                            roleRights.k(Resource(data as java.util.ArrayList<RoleRight>))
                        }
                    }

                    "GET_UTILITY_INFO" -> {
                        val data = results.data
                        if (data is Boolean) {
                            utilityInfo.k(Resource(data))
                        }
                    }

                    "GET_MAINTENANCE_TAG" -> {
                        val data = results.data
                        if (data is Boolean) {
                            maintenanceTag.k(Resource(data))
                        }
                    }

                    "GET_METRIC_SYSTEM_SETTING" -> {
                        val data = results.data
                        if (data is Boolean) {
                            metricSystemSetting.k(Resource(data))
                        }
                    }

                    "GET_CONFIG_GET_FEATURES" -> {
                        val data = results.data
                        if (data is Boolean) {
                            configFeatures.k(Resource(data))
                        }
                    }

                    "GET_CONFIG_LAST_UPDATE" -> configLastUpdate.k(Resource(results.data as java.util.ArrayList<ServiceInfo2>))

                    "GET_APP_CONFIG" -> {
                        val data = results.data
                        if (data is Boolean) {
                            appConfig.k(Resource(data))
                        }
                    }
                }

            }

            is ErrorResult -> {
                // Code 106 goes only to EventBus event 14; every other code reaches errorLiveData
                // with the request type and message.
                if (results.code == 106) {
                    EventBus.sendEvent(14)
                } else
                    errorLiveData.k(Resource(ApiErrorDetails(
                            results.code, reqType,
                            results.errMessage)))
            }

        }
    }

    /** Asks when each kind of configuration data last changed (GET_CONFIG_LAST_UPDATE). */
    fun fetchJson() {
        // The tag matches the GET_CONFIG_LAST_UPDATE case in handleResponse.
        ApiClient.sendGet(clientLazy.value, ConfigUrls.lastUpdateUrl, "GET_CONFIG_LAST_UPDATE")
    }

    fun fetchRoleRights() {
        val client = clientLazy.value
        val map = HashMap<String, String>()
        val session = SessionManager.getLoginData()
        // The user ID is appended with no separator, e.g. "u42" gives roleRightsUrl + "u42"; an
        // empty map goes along.
        ApiClient.sendGet(client, ConfigUrls.roleRightsUrl + AppUtils.safeString(session?.userId), "GET_ROLE_RIGHTS", map)
    }

    fun fetchMaintenanceTag() {
        val client = clientLazy.value
        val map = HashMap<String, String>()
        val str = FormDataUtils.getLanguageCode()
        // Unlike role rights, a "/" separates the language code, e.g. maintenanceUrl + "/en".
        ApiClient.sendGet(client, ConfigUrls.maintenanceUrl + "/" + str, "GET_MAINTENANCE_TAG", map)
    }
}
