package shapes

import android.graphics.Rect
import android.graphics.drawable.Drawable

/** A drawable drawn [insetValue] px inside the bounds on every side (DrawableBuilder's inset). */
class DrawableWrapper : android.graphics.drawable.DrawableWrapper(null) {
    var wrapped: Drawable?
        get() = drawable
        set(value) {
            drawable = value
        }

    var insetValue: Int = 0

    override fun onBoundsChange(bounds: Rect) {
        drawable?.setBounds(bounds.left + insetValue, bounds.top + insetValue, bounds.right - insetValue, bounds.bottom - insetValue)
    }

    override fun getIntrinsicWidth(): Int = drawable?.intrinsicWidth?.let { if (it < 0) it else it + 2 * insetValue } ?: -1

    override fun getIntrinsicHeight(): Int = drawable?.intrinsicHeight?.let { if (it < 0) it else it + 2 * insetValue } ?: -1
}
