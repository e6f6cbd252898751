package app.util

import android.graphics.RectF
import com.google.android.material.shape.CornerSize

/** Returns [value] for any bounds; every [kind] behaves the same. */
class ConstantFloatProvider(val kind: Int, val value: Float) : CornerSize {
    /**
     * The bounds are ignored; kind does not affect the result.
     */
    override fun getCornerSize(bounds: RectF): Float {
        return value
    }
}
