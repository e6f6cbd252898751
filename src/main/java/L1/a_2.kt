package L1

/** A keyframe of a Lottie animation (the real library's Keyframe; c() tells whether it is static). */
typealias a_2 = com.airbnb.lottie.value.Keyframe<*>
