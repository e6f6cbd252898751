package metrics

import layout.LayoutSpec

/**
 * The keyframes of an animated value as its animation reads them: the progress range they cover,
 * the keyframe at the current progress, and whether the value at a progress is cached or changed.
 */
interface FieldMetrics {
    fun isEmpty(): Boolean

    fun hasChangedAt(fraction: Float): Boolean

    fun currentSpec(): LayoutSpec

    fun isCachedAt(fraction: Float): Boolean

    fun startFraction(): Float

    fun endFraction(): Float
}
