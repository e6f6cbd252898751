package B1

/** A keyframe animation of a Lottie layer property (the real library's BaseKeyframeAnimation). */
typealias e_2 = com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<*, *>
