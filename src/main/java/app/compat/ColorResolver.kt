package app.compat

import android.content.Context
import androidx.core.content.ContextCompat
import com.pelnelio.scm.application.GlobalAccess

/**
 * A colour resource's value for the context's theme, under the names the app's files call.
 */
object ColorResolver {
    /** The colour for the context (the application context where none is given). */
    @JvmStatic fun getColor(context: Context?, resId: Int): Int = ContextCompat.getColor(context ?: GlobalAccess.appContext, resId)
    @JvmStatic fun resolve(context: Context?, resId: Int): Int = getColor(context, resId)
    @JvmStatic fun resolveColor(context: Context?, resId: Int): Int = getColor(context, resId)
}
