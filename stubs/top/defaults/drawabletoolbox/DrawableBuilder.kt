/*
 * Stand-in for the DrawableToolbox library's DrawableBuilder (top.defaults.drawabletoolbox), which
 * is not served here: it builds the same kinds of drawables (a rectangle or oval with a solid
 * colour, a stroke and rounded corners, optionally inside a ripple) from the members the app calls.
 */
package top.defaults.drawabletoolbox

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

/** The settings a DrawableBuilder builds from. */
class DrawableConfig {
    var shape: Int = GradientDrawable.RECTANGLE
    var solidColor: Int = Color.TRANSPARENT
    var fillColor: Int
        get() = solidColor
        set(value) {
            solidColor = value
        }
    /** The shape and fill under the names the payment screens set them by. */
    var shapeType: Int
        get() = shape
        set(value) {
            shape = value
        }
    var color: Int
        get() = solidColor
        set(value) {
            solidColor = value
        }
    var strokeColor: Int = Color.TRANSPARENT
    var strokeWidth: Int = 0
    var cornerRadius: Int = 0
    var tintColor: Int? = null
    var ripple: Boolean = false
    var rippleEnabled: Boolean
        get() = ripple
        set(value) {
            ripple = value
        }
    var isMask: Boolean = false
    var rippleColor: Int = Color.LTGRAY
    var size: Int = -1
    var width: Int = -1
    var elevation: Int = 0
}

/**
 * Builds a drawable fluently (ripple().rippleColor(c).build()) or through its properties; the
 * constructor's argument is the default-argument mask of the calls that name none.
 */
class DrawableBuilder @JvmOverloads constructor(@Suppress("UNUSED_PARAMETER") mask: Int = 0) {

    val properties: DrawableConfig = DrawableConfig()

    /** The drawable shown inside the ripple, in place of the shape. */
    var drawable: Drawable? = null

    var solidColor: Int
        get() = properties.solidColor
        set(value) {
            properties.solidColor = value
        }

    var strokeColor: Int
        get() = properties.strokeColor
        set(value) {
            properties.strokeColor = value
        }

    fun rectangle() = apply { properties.shape = GradientDrawable.RECTANGLE }
    fun oval() = apply { properties.shape = GradientDrawable.OVAL }
    fun solidColor(color: Int) = apply { properties.solidColor = color }
    fun strokeColor(color: Int) = apply { properties.strokeColor = color }
    fun strokeWidth(width: Int) = apply { properties.strokeWidth = width }
    fun cornerRadius(radius: Int) = apply { properties.cornerRadius = radius }
    fun setCornerRadius(radius: Int) = cornerRadius(radius)
    fun setStrokeWidth(width: Int) = strokeWidth(width)
    fun setBorderWidth(width: Int) = strokeWidth(width)

    /** The settings, under the name the pass-code boxes use. */
    val config: DrawableConfig get() = properties

    /** The settings, under the name the payment centre card uses. */
    val shape: DrawableConfig get() = properties

    /** The corner radius in px (the payment method badge). */
    fun setDimension(px: Int) = cornerRadius(px)
    fun ripple() = apply { properties.ripple = true }
    fun rippleColor(color: Int) = apply { properties.rippleColor = color }
    fun baseDrawable(base: Drawable) = apply { drawable = base }

    /** The shadow height that the drawable's view is meant to have. */
    fun setElevation(elevation: Int) {
        properties.elevation = elevation
    }

    fun build(): Drawable {
        val p = properties
        val shape = GradientDrawable()
        shape.shape = p.shape
        shape.setColor(p.solidColor)
        if (p.strokeWidth > 0) shape.setStroke(p.strokeWidth, p.strokeColor)
        if (p.cornerRadius > 0) shape.cornerRadius = p.cornerRadius.toFloat()
        if (p.width > 0 || p.size > 0) {
            val side = if (p.size > 0) p.size else p.width
            shape.setSize(if (p.width > 0) p.width else side, side)
        }
        p.tintColor?.let { shape.setTint(it) }
        if (!p.ripple && !p.isMask) return drawable ?: shape
        val content = drawable ?: if (p.isMask) null else shape
        val mask = if (content == null) shape else null
        return RippleDrawable(ColorStateList.valueOf(p.rippleColor), content, mask)
    }
}
