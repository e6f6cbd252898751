package app.callback2

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

/** Loads drawables, vector drawables included, on every API level (AppCompat's resources). */
class DrawableProvider private constructor() {
    fun getDrawable(context: Context?, drawableRes: Int): Drawable? =
        context?.let { AppCompatResources.getDrawable(it, drawableRes) }

    companion object {
        private val provider = DrawableProvider()

        @JvmStatic
        fun getInstance(): DrawableProvider? = provider
    }
}
