package l7

/**
 * The settings of a shape drawable as the payment screens' obfuscated builder ([p1.b_2]) holds
 * them: [a] the shape (0 rectangle, 1 oval), [Q] the fill colour, [S] the corner radius, [T] the
 * stroke colour; the stroke width is set through the builder.
 */
class b_2 {
    @JvmField var a: Int = 0
    @JvmField var Q: Int = 0
    @JvmField var S: Int = 0
    @JvmField var T: Int = 0
    @JvmField var strokeWidth: Int = 0
}
