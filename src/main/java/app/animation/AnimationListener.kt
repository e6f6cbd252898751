package app.animation

/**
 * A step that runs once an animation or message on screen has finished; as a Runnable it can be
 * posted to a view with a delay.
 */
abstract class AnimationListener : Runnable {
    abstract fun onAnimationEvent(o: Any?)

    override fun run() = onAnimationEvent(null)
}
