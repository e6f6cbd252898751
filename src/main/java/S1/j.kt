package S1

/** The value a provider builds from its two dependencies. */
class j(@JvmField val a: X2.i, @JvmField val b: J6.i)
