package payments

import android.content.Context
import android.support.v4.media.session.b_2
import browserswitch.BrowserSwitchResult

/** Where the pending browser switch and its result are kept (shared preferences) between app switches. */
class VenmoConfig {
    companion object {
        private const val PREFS = "com.braintreepayment.browserswitch"
        const val KEY_REQUEST = "browserSwitch.request"
        const val KEY_RESULT = "browserSwitch.result"

        private fun prefs(context: Context) = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        @JvmStatic
        fun storeRequest(request: BrowserSwitchRequest, context: Context) {
            prefs(context).edit().putString(KEY_REQUEST, request.toJson()).apply()
        }

        @JvmStatic
        fun getPendingRequest(context: Context): BrowserSwitchRequest? =
            prefs(context).getString(KEY_REQUEST, null)?.let { runCatching { BrowserSwitchRequest.fromJson(it) }.getOrNull() }

        @JvmStatic
        fun storeResult(result: BrowserSwitchResult, context: Context) {
            prefs(context).edit().putString(KEY_RESULT, result.toJson()).apply()
        }

        @JvmStatic
        fun getResult(context: Context): BrowserSwitchResult? =
            prefs(context).getString(KEY_RESULT, null)?.let { runCatching { BrowserSwitchResult.fromJson(it) }.getOrNull() }

        @JvmStatic
        fun remove(context: Context, key: String) {
            prefs(context).edit().remove(key).apply()
        }
    }
}

/** Removes a kept browser-switch entry (KEY_REQUEST or KEY_RESULT). */
fun b_2.s(context: Context, key: String) = VenmoConfig.remove(context, key)
