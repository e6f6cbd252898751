package app.res

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

/**
 * Loads the app's font resources (res/font) as typefaces; a font that cannot be loaded gives null.
 */
object FontLoader {
    @JvmStatic
    fun loadTypeface(context: Context, fontResId: Int): Typeface? =
        try {
            ResourcesCompat.getFont(context, fontResId)
        } catch (_: Exception) {
            null
        }

    @JvmStatic fun getFont(context: Context, fontResId: Int): Typeface? = loadTypeface(context, fontResId)
    @JvmStatic fun loadFont(context: Context, fontResId: Int): Typeface? = loadTypeface(context, fontResId)
    @JvmStatic fun load(context: Context, fontResId: Int): Typeface? = loadTypeface(context, fontResId)
}
