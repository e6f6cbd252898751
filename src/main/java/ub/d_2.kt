package ub

/** Time constants of the app's caches. */
object d_2 {
    /** How long (in minutes) a connection or cached entry is kept. */
    const val h: Long = 5L
}
