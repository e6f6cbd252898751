package D4

/** The work run after a response was delivered. */
typealias a_2 = java.lang.Runnable
