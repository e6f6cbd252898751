package frame

import android.view.Choreographer
import animation.AnimationDispatcher
import app.binding.MarketingBinding

/** The Choreographer frame callback of a MarketingBinding of kind 10: hands each frame to its AnimationDispatcher (primary). */
class FrameCallbackBridge(private val owner: MarketingBinding) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
        (owner.primary as AnimationDispatcher?)?.doAnimationFrame(frameTimeNanos)
    }
}
