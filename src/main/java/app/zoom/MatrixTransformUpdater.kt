/*
 * Animates pan and zoom: each frame sets on the ZoomageView a copy of targetMatrix whose
 * translation and scale entries are offset by the deltas times the animated factor.
 */
package app.zoom

import android.animation.ValueAnimator
import android.graphics.Matrix

import com.pelnelio.scmimageloadinglib.view.ZoomageView

/** Moves and scales the image from the given matrix by the deltas, weighted by the animated factor. */
class MatrixTransformUpdater(
    val zoomView: ZoomageView,
    val targetMatrix: Matrix,
    val deltaX: Float,
    val deltaY: Float,
    val deltaScaleX: Float,
    val deltaScaleY: Float
) : ValueAnimator.AnimatorUpdateListener {

    val startMatrix: Matrix = Matrix(zoomView.getImageMatrix())
    val valueBuffer = FloatArray(9)

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val factor = animation.getAnimatedValue() as Float
        // Rebuilding from targetMatrix on each frame keeps the deltas from piling up; entries 2
        // and 5 are x/y translation and 0 and 4 are x/y scale, so factor 0.5 with deltaX 100
        // shifts x by 50 from the base.
        startMatrix.set(targetMatrix)
        startMatrix.getValues(valueBuffer)
        valueBuffer.set(2, valueBuffer[2] + this.deltaX * factor)
        valueBuffer.set(5, valueBuffer[5] + this.deltaY * factor)
        valueBuffer.set(0, valueBuffer[0] + this.deltaScaleX * factor)
        valueBuffer.set(4, valueBuffer[4] + this.deltaScaleY * factor)
        startMatrix.setValues(valueBuffer)
        this.zoomView.apply { setImageMatrix(startMatrix) }
    }
}
