package res

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** Drawables of the app's resources for code that changes them (the weather icons are tinted). */
object ResourceHelper {
    /** A copy of the drawable [id] that can be tinted on its own, or null when there is none. */
    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)?.mutate()
}
