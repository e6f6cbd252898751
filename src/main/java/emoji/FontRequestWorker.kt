package emoji

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat

/**
 * Loads the emoji font from a font provider (TaskRunnable kind 24): fetches it, and tells
 * [callback] the result; [lock] guards the callback, which [cleanUp] drops.
 */
class FontRequestWorker(@JvmField val context: Context, private val request: FontRequest, callback: Callback?) {
    @JvmField
    val lock = Any()

    @JvmField
    var callback: Callback? = callback

    interface Callback {
        fun onLoaded(metadata: Any?)
        fun onFailed(error: Throwable)
    }

    /** The first font the provider offers; a result code other than 0 means it failed. */
    fun fetchFonts(): FontsContractCompat.FontInfo {
        val result = FontsContractCompat.fetchFonts(context, null, request)
        if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw RuntimeException("fetchFonts failed (" + result.statusCode + ")")
        }
        return result.fonts.firstOrNull() ?: throw RuntimeException("fetchFonts failed (empty result)")
    }

    fun cleanUp() {
        synchronized(lock) { callback = null }
    }
}
