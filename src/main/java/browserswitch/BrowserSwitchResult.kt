package browserswitch

import android.net.Uri
import payments.BrowserSwitchRequest
import org.json.JSONObject

/**
 * How a browser switch ended: status 1 = the browser came back through the return url (deepLinkUrl),
 * 2 = the user came back without it (cancelled); request is the switch it answers.
 */
class BrowserSwitchResult(val status: Int, val request: BrowserSwitchRequest?, val deepLinkUrl: Uri? = null) {
    fun toJson(): String {
        val json = JSONObject()
        json.put("status", status)
        request?.let { json.put("request", it.toJson()) }
        deepLinkUrl?.let { json.put("deepLinkUrl", it.toString()) }
        return json.toString()
    }

    companion object {
        const val STATUS_SUCCESS = 1
        const val STATUS_CANCELED = 2

        @JvmStatic
        fun fromJson(text: String): BrowserSwitchResult {
            val json = JSONObject(text)
            val request = json.optString("request").takeIf { it.isNotEmpty() }?.let { BrowserSwitchRequest.fromJson(it) }
            val link = json.optString("deepLinkUrl").takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
            return BrowserSwitchResult(json.getInt("status"), request, link)
        }
    }
}
