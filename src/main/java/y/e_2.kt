package y

/** The index of a log level (1 debug, 2 error, 3 warning, 4 verbose, else info) in E3.k0_2.a. */
object e_2 {
    @JvmStatic
    fun d(level: Int): Int = if (level in 1..4) level - 1 else 4
}
