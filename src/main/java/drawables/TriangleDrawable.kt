package drawables

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.Gravity

/**
 * The arrow of a tooltip: a triangle of one colour filling the bounds, its base on the [gravity]
 * side (Gravity.BOTTOM: base at the bottom, point up; Gravity.TOP: point down).
 */
class TriangleDrawable(color: Int, private val gravity: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val path = Path()
        if (gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.TOP) {
            path.moveTo(b.left.toFloat(), b.top.toFloat())
            path.lineTo(b.right.toFloat(), b.top.toFloat())
            path.lineTo(b.exactCenterX(), b.bottom.toFloat())
        } else {
            path.moveTo(b.left.toFloat(), b.bottom.toFloat())
            path.lineTo(b.right.toFloat(), b.bottom.toFloat())
            path.lineTo(b.exactCenterX(), b.top.toFloat())
        }
        path.close()
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
