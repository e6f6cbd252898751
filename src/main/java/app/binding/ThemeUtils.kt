package app.binding

import android.content.Context
import androidx.core.content.ContextCompat
import app.util.UiHelper

/**
 * Values of the current theme: an attribute's data (a colour or a dimension), and colours.
 */
object ThemeUtils {
    /** The attribute's data in the context's theme, or -1 where it is not set. */
    @JvmStatic fun resolveAttribute(context: Context, attr: Int): Int = UiHelper.resolveThemeAttribute(context, attr)
    @JvmStatic fun resolveThemeAttribute(context: Context, attr: Int): Int = UiHelper.resolveThemeAttribute(context, attr)
    @JvmStatic fun getColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, resId)
    @JvmStatic fun getThemeColor(context: Context): Int = AccountMapper.getThemeColor(context)
}
