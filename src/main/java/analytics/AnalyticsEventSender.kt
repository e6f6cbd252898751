/*
 * Sends an analytics event over HTTP, and track is an alias for sendEvent. sendEvent resolves a
 * repository and adds an app-version header. It then fills the country and screen resolution from
 * the shared chat repository where the event lacks them. Finally it flattens the event's fields
 * into a map, with a nested JSON object of custom attributes, and posts the map under the event
 * name. Nothing is sent when GlobalAccess.instance or its chatRepository is null, but by then the
 * header has already been written into the event.
 */
package analytics

import app.lazy.LazyValue
import app.account3.ApiParsers
import app.base.DispatchLambda
import app.util.AppUtils
import app.util.FormDataUtils
import com.pelnelio.scm.application.GlobalAccess
import text.StringUtils
import tracking.AnalyticsEvent
import org.json.JSONObject

class AnalyticsEventSender : BaseViewModel(), AnalyticsCallback {

    val lazyDelegate = LazyValue(DispatchLambda(this, 25))

    /** Sends a screen view (BaseActivity.trackScreenView), the same way as any other event. */
    fun track(event: AnalyticsEvent) = sendEvent(event)

    fun sendEvent(event: AnalyticsEvent) {
        // Resolves the repository before the event is built.
        val repository = lazyDelegate.value as AnalyticsHelper
        val appVersion = FormDataUtils.getAppVersion()
        val key = "mav"
        // The key is the constant "mav", so this check against "null" and blank always passes and
        // the header is always set to the app version.
        if (!StringUtils.equals(key, "null", true)) {
            val length = key.trim()
            if (length.length > 0) {
                event.headers[key] = appVersion
            }
        }

        val session = GlobalAccess.instance
        if (session != null) {
            val repo = session.chatRepository
            if (repo != null) {
                val country = repo.country
                val resolution = repo.screenResolution
                // Only empty fields are filled, so a country or resolution set by the caller is
                // kept. An empty country becomes the repository's country.
                if (event.country.length == 0) {
                    event.country = country
                }
                if (event.screenResolution.length == 0) {
                    event.screenResolution = resolution
                }

                val payloadMap = HashMap<String, Any?>()
                payloadMap["sourceUrl"] = event.sourceUrl
                payloadMap["destinationUrl"] = event.destinationUrl
                payloadMap["screenName"] = event.screenName
                payloadMap["os"] = event.os
                payloadMap["osVersion"] = event.osVersion
                payloadMap["screenResolution"] = event.screenResolution
                payloadMap["browser"] = event.browser
                payloadMap["accountNumber"] = event.accountNumber
                payloadMap["country"] = event.country
                payloadMap["uuid"] = event.uuid
                payloadMap["deviceType"] = event.deviceType
                payloadMap["updatedBy"] = event.updatedBy
                payloadMap["sessionId"] = event.sessionId
                payloadMap["moduleName"] = event.moduleName
                payloadMap["actionType"] = event.actionType
                payloadMap["adminUserId"] = event.adminUserId
                payloadMap["userType"] = event.userType
                payloadMap["personaId"] = event.personaId
                payloadMap["actionNotes"] = event.actionNotes
                payloadMap["ipAddress"] = event.ipAddress
                // A statusCode of 0 reports "Failed", and any other value, negative ones included,
                // reports "Successful".
                payloadMap["status"] = if (event.statusCode == 0) "Failed" else "Successful"
                payloadMap["brand"] = event.brand
                payloadMap["model"] = event.model

                val custom = JSONObject()
                if (!event.extraAttributes.isEmpty()) {
                    // Extra attributes go in first, so any of them named customAttribute1 to
                    // customAttribute6 is overwritten by the fixed values put below.
                    for ((entryKey, entryValue) in event.extraAttributes) {
                        custom.put(entryKey, entryValue)
                    }
                }
                custom.put("customAttribute1", AppUtils.orEmpty(event.customValue1))
                custom.put("customAttribute2", event.statusCode.toString())
                custom.put("customAttribute3", event.customValue3)
                custom.put("customAttribute4", event.personaId.toString())
                custom.put("customAttribute5", AppUtils.orEmpty(event.customValue5))
                // The flag is sent as a digit string: true gives "2" and false gives "1".
                custom.put("customAttribute6", if (event.flagValue) "2" else "1")
                payloadMap["customAttribute"] = custom

                // Hands the request to ApiParsers.invokeWithDefaults. It passes the repository's
                // HTTP client and API config, the event name, the payload map and the event's
                // headers, and the other arguments are fixed.
                ApiParsers.invokeWithDefaults(
                    repository.httpClient,
                    event.eventName,
                    payloadMap,
                    null,
                    "",
                    repository.apiConfig,
                    0,
                    event.headers,
                    652
                )
            }
        }
    }
}
