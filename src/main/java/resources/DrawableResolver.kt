package resources

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

/** Loads a drawable resource with a theme. */
object DrawableResolver {
    @JvmStatic
    fun getDrawable(resources: Resources, drawableRes: Int, theme: Resources.Theme?): Drawable? =
        ResourcesCompat.getDrawable(resources, drawableRes, theme)
}
