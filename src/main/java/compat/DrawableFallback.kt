package compat

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** Loads a drawable the plain way, for drawables of another package. */
object DrawableFallback {
    @JvmStatic
    fun getDrawable(context: Context, drawableRes: Int): Drawable? = ContextCompat.getDrawable(context, drawableRes)
}
