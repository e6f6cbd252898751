package E3

/** Which logger a log call goes to, by the index y.e_2.d gives its level: 1 debug, 2 errors, 3 warnings, 4 verbose, 5 info. */
object k0_2 {
    @JvmField val a = intArrayOf(1, 2, 3, 4, 5)
}
