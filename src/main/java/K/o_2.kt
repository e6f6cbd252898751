package K

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

/** Loads the app's font resources. */
object o_2 {
    /** The typeface of font resource [fontId], or null when it can't be loaded. */
    @JvmStatic
    fun a(context: Context, fontId: Int): Typeface? = ResourcesCompat.getFont(context, fontId)
}
