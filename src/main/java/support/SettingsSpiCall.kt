package support

import android.util.Log
import org.json.JSONObject
import settingsmodel.SettingsRequest

/** The crash-reporting settings call of the app: its [url], query and headers, and reading the answer. */
class SettingsSpiCall(val url: String) {

    /** The settings JSON of a 200/201/202/203 answer, else null (logged). */
    fun handleResponse(response: HttpResponse): JSONObject? {
        val code = response.code
        if (code == 200 || code == 201 || code == 202 || code == 203) {
            return try {
                JSONObject(response.body.orEmpty())
            } catch (e: Exception) {
                Log.w("FirebaseCrashlytics", "Failed to parse settings JSON from $url", e)
                null
            }
        }
        Log.e("FirebaseCrashlytics", "Settings request failed; (status: $code) from $url")
        return null
    }

    companion object {
        /** The query of a settings request: build, display version, source and instance id. */
        @JvmStatic
        fun buildQueryParams(request: SettingsRequest): Map<String, String> {
            val params = HashMap<String, String>()
            params["build_version"] = request.buildVersion
            params["display_version"] = request.displayVersion
            params["source"] = "1"
            if (request.instanceId.isNotEmpty()) params["instance"] = request.instanceId
            return params
        }

        /** The headers that identify the app and device on a settings request. */
        @JvmStatic
        fun applyHeaders(httpRequest: HttpGetRequest, request: SettingsRequest) {
            httpRequest.headers["X-CRASHLYTICS-GOOGLE-APP-ID"] = request.googleAppId
            httpRequest.headers["X-CRASHLYTICS-API-CLIENT-TYPE"] = "android"
            httpRequest.headers["X-CRASHLYTICS-DEVICE-MODEL"] = request.deviceModel
            httpRequest.headers["X-CRASHLYTICS-OS-BUILD-VERSION"] = request.osBuildVersion
            httpRequest.headers["X-CRASHLYTICS-OS-DISPLAY-VERSION"] = request.osDisplayVersion
            httpRequest.headers["X-CRASHLYTICS-INSTALLATION-ID"] = request.instanceId
            httpRequest.headers["Accept"] = "application/json"
        }
    }
}
