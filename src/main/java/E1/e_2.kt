package E1

/**
 * An animatable Lottie property given by keyframes: [k] its keyframes, [m] whether it holds one
 * static value, [h] the animation that plays it.
 */
interface e_2 {
    fun h(): B1.e_2
    fun k(): List<*>
    fun m(): Boolean
}
