package shapes

import android.content.res.ColorStateList

/**
 * What DrawableBuilder (kind 5) draws: the shape and its ring geometry, the corner radii, the
 * gradient (type, angle, centre, colours, radius), the size, the fill and the stroke (colours or
 * colour lists, dashes), the rotate/scale/flip settings, the ripple, and an inset. The
 * constructor takes them in that order, the radii, dashes and inset as whole pixels.
 */
class DrawableConfig(
    var shape: Int,
    var innerRadius: Int,
    var innerRadiusRatio: Float,
    var thickness: Int,
    var thicknessRatio: Float,
    var useLevelForShape: Boolean,
    cornerRadius: Int,
    topLeftRadius: Int,
    topRightRadius: Int,
    bottomRightRadius: Int,
    bottomLeftRadius: Int,
    var gradientEnabled: Boolean,
    var gradientType: Int,
    var angle: Int,
    var centerX: Float,
    var centerY: Float,
    var useCenterColor: Boolean,
    var startColor: Int,
    var centerColor: Int?,
    var endColor: Int,
    var gradientRadiusType: Int,
    var gradientRadius: Float,
    var useLevel: Boolean,
    var width: Int,
    var height: Int,
    var solidColor: Int,
    var solidColorStateList: ColorStateList?,
    var strokeWidth: Int,
    var strokeColor: Int,
    var strokeColorStateList: ColorStateList?,
    dashWidth: Int,
    dashGap: Int,
    var useRotate: Boolean,
    var pivotX: Float,
    var pivotY: Float,
    var fromDegrees: Float,
    var toDegrees: Float,
    var useScale: Boolean,
    var scaleLevel: Int,
    var scaleGravity: Int,
    var scaleWidth: Float,
    var scaleHeight: Float,
    var useFlip: Boolean,
    var orientation: Int,
    var rippleEnabled: Boolean,
    var rippleColor: Int,
    var rippleColorStateList: ColorStateList?,
    var rippleRadius: Int
) {
    var cornerRadius: Float = cornerRadius.toFloat()
    var topLeftRadius: Float = topLeftRadius.toFloat()
    var topRightRadius: Float = topRightRadius.toFloat()
    var bottomRightRadius: Float = bottomRightRadius.toFloat()
    var bottomLeftRadius: Float = bottomLeftRadius.toFloat()
    var dashWidth: Float = dashWidth.toFloat()
    var dashGap: Float = dashGap.toFloat()
    var insetEnabled: Boolean = false
    var inset: Int = 0
}
