/*
 * Animates one image-matrix entry of the ZoomageView and leaves the other eight unchanged.
 */
package app.zoom

import android.animation.ValueAnimator
import android.graphics.Matrix

import com.pelnelio.scmimageloadinglib.view.ZoomageView

/** Writes the animated value into a single entry of the view's image matrix. */
class MatrixValueUpdater(
    val zoomView: ZoomageView,
    val index: Int
) : ValueAnimator.AnimatorUpdateListener {

    val matrixValues = FloatArray(9)
    val matrix = Matrix()

    override fun onAnimationUpdate(animation: ValueAnimator) {
        zoomView.let {
            // Re-reading the view's matrix on each frame keeps the other entries current; index
            // must lie in 0..8 and the animated values must be Floats, or this throws.
            matrix.set(it.getImageMatrix())
            matrix.getValues(matrixValues)
            matrixValues[index] = animation.getAnimatedValue() as Float
            matrix.setValues(matrixValues)
            it.setImageMatrix(matrix)
        }
    }
}
