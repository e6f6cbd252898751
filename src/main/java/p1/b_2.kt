package p1

import android.graphics.drawable.Drawable
import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * The drawable builder under the obfuscated name the payment screens use: [b] holds the settings,
 * [d] sets the stroke width and [b] () builds the shape through [DrawableBuilder].
 */
class b_2(@Suppress("UNUSED_PARAMETER") mask: Int) {
    @JvmField val b: l7.b_2 = l7.b_2()

    fun d(width: Int) {
        b.strokeWidth = width
    }

    fun b(): Drawable {
        val builder = if (b.a == 1) DrawableBuilder().oval() else DrawableBuilder().rectangle()
        return builder.solidColor(b.Q).strokeColor(b.T).strokeWidth(b.strokeWidth).cornerRadius(b.S).build()
    }
}
