package layout

/** One keyframe of an animated value (Lottie's Keyframe), as the keyframe lists hand it out. */
typealias LayoutSpec = com.airbnb.lottie.value.Keyframe<*>
