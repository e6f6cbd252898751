package X2

/** The first dependency of S1.j. */
open class i
