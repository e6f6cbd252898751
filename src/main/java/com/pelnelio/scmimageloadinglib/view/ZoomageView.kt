package com.pelnelio.scmimageloadinglib.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * The attachment viewer's image view: the picture fits the view and can be pinched to zoom in
 * (up to 4 times) and back out to its fitted size.
 */
class ZoomageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private var zoom = 1f
    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            val next = (zoom * d.scaleFactor).coerceIn(1f, 4f)
            val factor = next / zoom
            zoom = next
            if (zoom == 1f) {
                scaleType = ScaleType.FIT_CENTER
            } else {
                if (scaleType != ScaleType.MATRIX) {
                    val fitted = Matrix(imageMatrix)
                    scaleType = ScaleType.MATRIX
                    imageMatrix = fitted
                }
                imageMatrix = Matrix(imageMatrix).apply { postScale(factor, factor, d.focusX, d.focusY) }
            }
            return true
        }
    })

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return true
    }
}
