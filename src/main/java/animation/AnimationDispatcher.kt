package animation

/** Told each display frame by a Choreographer frame callback (MarketingBinding kind 10 / FrameCallbackBridge). */
interface AnimationDispatcher {
    fun doAnimationFrame(frameTimeNanos: Long)
}
