package app.util

import android.graphics.RectF
import app.shape.FloatProvider

/** Returns [value] for any bounds; every [kind] behaves the same. */
class ConstantFloatProvider(val kind: Int, val value: Float) : FloatProvider {
    /**
     * The bounds are ignored; kind does not affect the result.
     */
    override fun computeSize(bounds: RectF): Float {
        return value
    }
}
