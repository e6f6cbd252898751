package resources

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import androidx.core.content.ContextCompat
import app.data.sync.loadServiceAddresses
import com.pelnelio.scm.application.GlobalAccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

/**
 * Small shared helpers: the app's string, dimension and colour resources, null-checked JSON
 * strings, text joining, debug logging, colour-channel interpolation and the blocking load of the
 * stored service accounts.
 */
object ResourceUtils {

    private fun context(): Context = GlobalAccess.appContext

    // ---- resources ----

    /** The text of a string resource; the second argument only names the call for error reports. */
    @JvmStatic @JvmOverloads
    fun getString(resId: Int, @Suppress("UNUSED_PARAMETER") expression: String = ""): String = context().getString(resId)

    @JvmStatic @JvmOverloads
    fun getStringFor(resId: Int, expression: String = ""): String = getString(resId, expression)

    @JvmStatic fun getStringResource(resId: Int): String = getString(resId)

    /** The label stored under the text key [key], or the text of [fallback] (-1 for none). */
    @JvmStatic fun getStringWithFallback(key: Int, fallback: Int): String =
        app.util4.StringResolver.getStringResource(key, fallback).orEmpty()

    /** A dimension resource in pixels. */
    @JvmStatic fun getDimension(resId: Int): Float = context().resources.getDimension(resId)
    @JvmStatic fun getDimensionValue(resId: Int): Float = getDimension(resId)
    @JvmStatic fun getDimensionPx(resId: Int): Float = getDimension(resId)
    @JvmStatic fun getDimen(resId: Int): Float = getDimension(resId)
    @JvmStatic fun dimension(resId: Int): Float = getDimension(resId)
    @JvmStatic fun dimen(resId: Int): Float = getDimension(resId)

    @JvmStatic fun getColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, resId)

    @JvmStatic
    fun isDarkMode(): Boolean =
        context().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    // ---- JSON ----

    /** The string under the key ("" when absent); the third argument only names the field. */
    @JvmStatic
    fun getJsonString(json: JSONObject, key: String, @Suppress("UNUSED_PARAMETER") field: String): String = json.optString(key)

    @JvmStatic fun optStringChecked(json: JSONObject, key: String, field: String): String = getJsonString(json, key, field)

    @JvmStatic fun readString(json: JSONObject, key: String, field: String): String = getJsonString(json, key, field)

    /** A mutable map from alternating keys and values: ("a", 1, "b", 2) gives {a=1, b=2}. */
    @JvmStatic
    fun buildParams(vararg keysAndValues: Any?): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        var i = 0
        while (i + 1 < keysAndValues.size) {
            map[keysAndValues[i].toString()] = keysAndValues[i + 1]
            i += 2
        }
        return map
    }

    @JvmStatic fun createMap(vararg keysAndValues: Any?): HashMap<String, Any?> = buildParams(*keysAndValues)

    // ---- text ----

    @JvmStatic fun concat(vararg parts: Any?): String = parts.joinToString("") { it?.toString() ?: "null" }

    @JvmStatic fun join(vararg parts: Any?): String = concat(*parts)

    @JvmStatic fun formatMessage(vararg parts: Any?): String = concat(*parts)

    /** prefix + value + suffix, e.g. wrap(" ", "Austin", ",") gives " Austin,". */
    @JvmStatic fun wrap(prefix: String, value: String?, suffix: String): String = prefix + value.orEmpty() + suffix

    @JvmStatic fun prepend(prefix: String, value: String?): String = prefix + value.orEmpty()

    // ---- logging ----

    /** Logs prefix + value under the tag and returns the logged text. */
    @JvmStatic
    fun logDebug(prefix: String, value: Any?, tag: String): String {
        val message = prefix + value
        Log.d(tag, message)
        return message
    }

    @JvmStatic fun logMessage(prefix: String, value: Any?, tag: String): String = logDebug(prefix, value, tag)

    @JvmStatic
    fun logError(prefix: String, value: Any?, tag: String): String {
        val message = prefix + value
        Log.e(tag, message)
        return message
    }

    // ---- maths ----

    /** base + fraction * (end - start): the value a fraction of the way from start to end. */
    @JvmStatic fun lerp(end: Float, start: Float, fraction: Float, base: Float): Float = base + fraction * (end - start)

    // ---- stored accounts ----

    /**
     * Blocks until the stored service accounts are read from the database, on the given context
     * (the IO dispatcher when none is given).
     */
    @JvmStatic
    fun loadAccounts(@Suppress("UNUSED_PARAMETER") mask: Int, context: CoroutineContext?, dispatcher: Any?): Any? =
        runBlocking(context ?: (dispatcher as? CoroutineContext) ?: Dispatchers.IO) { loadServiceAddresses() }

    @JvmStatic fun loadBlocking(mask: Int, context: CoroutineContext?, dispatcher: Any?): Any? = loadAccounts(mask, context, dispatcher)
    @JvmStatic fun loadCachedValue(mask: Int, context: CoroutineContext?, dispatcher: Any?): Any? = loadAccounts(mask, context, dispatcher)
    @JvmStatic fun getList(mask: Int, context: CoroutineContext?, dispatcher: Any?): Any? = loadAccounts(mask, context, dispatcher)
    @JvmStatic fun awaitResult(mask: Int, context: CoroutineContext?, dispatcher: Any?): Any? = loadAccounts(mask, context, dispatcher)
    @JvmStatic fun awaitBlocking(mask: Int, context: CoroutineContext?, dispatcher: Any?): Any? = loadAccounts(mask, context, dispatcher)
}
