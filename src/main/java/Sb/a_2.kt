package Sb

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import org.json.JSONArray
import payments.BraintreeError

/**
 * Resource and parsing helpers under the obfuscated name the screens use: [t] loads a drawable
 * (vectors too); [o] reads the field errors of a Braintree GraphQL error list.
 */
object a_2 {
    @JvmStatic
    fun t(context: Context, resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)

    /**
     * The user errors of [errors] that name an input field (extensions.inputPath), each as a
     * BraintreeError with the field path (after "input") as its domain and the error's message.
     */
    @JvmStatic
    fun o(errors: JSONArray?): List<Any?> {
        val fieldErrors = ArrayList<Any?>()
        if (errors == null) return fieldErrors
        for (i in 0 until errors.length()) {
            val error = errors.optJSONObject(i) ?: continue
            val extensions = error.optJSONObject("extensions") ?: continue
            val path = extensions.optJSONArray("inputPath") ?: continue
            if (extensions.optString("errorType") != "user_error") continue
            val fields = (1 until path.length()).map { path.optString(it) }
            fieldErrors.add(BraintreeError().apply {
                errorDomain = fields.joinToString(".")
                errorMessage = error.optString("message")
            })
        }
        return fieldErrors
    }
}
