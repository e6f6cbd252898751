package Sb

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

/** Resource helpers under the obfuscated name the screens use: [t] loads a drawable (vectors too). */
object a_2 {
    @JvmStatic
    fun t(context: Context, resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)
}
