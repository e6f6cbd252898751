/*
 * Shows an image clipped to a rounded-rectangle or circular path, with an optional outline along
 * that path and an optional fixed height-to-width ratio. Styled attributes are read once in init
 * to set the radius, the per-corner flags, circle mode, the ratio and the stroke. resetClipPath
 * turns these into the shared path and paint. It runs again on each size change so the path
 * matches the view bounds. onDraw clips to that path, lets the image draw, then strokes the same
 * path, while onMeasure enforces the ratio.
 */
package com.pelnelio.scmimageloadinglib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.c_2
import com.pelnelio.scm.application.widget.SCMProgressBar
import attrs.SCMImageViewAttrs

open class SCMImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    private var cornerRadius: Float = 0f
    private var topLeftRounded: Boolean = false
    private var topRightRounded: Boolean = false
    private var bottomLeftRounded: Boolean = false
    private var bottomRightRounded: Boolean = false
    /**
     * -1 means no ratio. Any other value makes the measured height equal the ratio times the
     * measured width, as applied in onMeasure.
     */
    private var aspectRatio = -1f
    private var strokeWidth = 0f
    private var strokeColor: Int = 0
    private var circle: Boolean = false
    private lateinit var rect: RectF
    private val path: Path = Path()
    private val paint = Paint()

    companion object {

        fun loadImage(
            view: SCMImageView,
            url: Uri?,
            width: Int = -1,
            height: Int = -1,
            spinnerBar: SCMProgressBar? = null
        ) {
            c_2.i(url, view, width, height, spinnerBar, 0, 64)
        }

    }

    init {

        // Attribute indices follow the order of the styleable array
        val array = context.obtainStyledAttributes(attrs, SCMImageViewAttrs.styleable, 0, 0)

        cornerRadius = array.getDimensionPixelSize(
            9,
            0
        ).toFloat()

        // Both attributes default to true and are OR-ed, so a corner stays rounded unless both of
        // its attributes are set to false.
        topLeftRounded =
            array.getBoolean(
                6,
                true
            ) || array.getBoolean(
                8,
                true
            )


        topRightRounded =
            array.getBoolean(
                7,
                true
            ) || array.getBoolean(
                5,
                true
            )

        bottomLeftRounded =
            array.getBoolean(
                2,
                true
            ) || array.getBoolean(
                4,
                true
            )

        bottomRightRounded =
            array.getBoolean(
                3,
                true
            ) || array.getBoolean(
                1,
                true
            )

        circle = array.getBoolean(
            0,
            false
        )

        aspectRatio = array.getFloat(
            12,
            -1f
        )

        strokeColor =
            array.getColor(
                10,
                0
            )

        strokeWidth = array.getDimensionPixelSize(
            11,
            0
        ).toFloat()

        // Circle mode forces a 1:1 ratio so the view is square, and the width-based radius in
        // resetClipPath then traces a full circle.
        if (circle) {
            aspectRatio = 1f
        }
        array.recycle()
        // This runs before layout, so width and height are still 0 here. onSizeChanged rebuilds
        // the path once real bounds exist.
        resetClipPath()
    }

    private fun getBottomLeftRadius(): Float {
        return if (bottomLeftRounded) cornerRadius else 0f
    }

    private fun getBottomRightRadius(): Float {
        return if (bottomRightRounded) cornerRadius else 0f
    }

    private fun getRadius(): FloatArray {
        // Path.addRoundRect takes an x and a y radius per corner, ordered top-left, top-right,
        // bottom-right, bottom-left, so each getter appears twice.
        return floatArrayOf(
            getTopLeftRadius(),
            getTopLeftRadius(),
            getTopRightRadius(),
            getTopRightRadius(),
            getBottomRightRadius(),
            getBottomRightRadius(),
            getBottomLeftRadius(),
            getBottomLeftRadius()
        )
    }

    private fun getTopLeftRadius(): Float {
        return if (topLeftRounded) cornerRadius else 0f
    }

    private fun getTopRightRadius(): Float {
        return if (topRightRounded) cornerRadius else 0f
    }

    fun resetClipPath() {
        rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        paint.isAntiAlias = true
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth

        path.reset()
        if (circle) {
            val radius = width / 2f
            path.addRoundRect(rect, radius, radius, Path.Direction.CCW)
        } else {
            path.addRoundRect(rect, getRadius(), Path.Direction.CCW)
        }

        invalidate()
    }

    final override fun onDraw(canvas: Canvas) {
        // The clip stays in force for drawPath too. The stroke is centered on the path edge, so
        // only its inner half shows.
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }

    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (aspectRatio != -1f) {
            val width = measuredWidth
            val height = measuredHeight
            // For example, a ratio of 0.5 and a measured width of 400 give a height of 200, which
            // replaces whatever height the parent allowed.
            val heightSize = (aspectRatio * width.toFloat()).toInt()
            if (heightSize != height) {
                setMeasuredDimension(width, heightSize)
            }
        }
    }

    final override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        resetClipPath()
    }
}
