package animation

/** One animation frame's state that a keyframe value is computed from (TaggedHolder.update). */
class FrameInfo {
    var startFrame = 0f
    var endFrame = 0f
    var startValue: Any? = null
    var endValue: Any? = null
    var linearProgress = 0f
    var interpolatedProgress = 0f
    var overallProgress = 0f
}
