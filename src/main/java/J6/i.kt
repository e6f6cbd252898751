package J6

/** The second dependency of S1.j. */
open class i
