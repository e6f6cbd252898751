package C4

/** A factory's two dependencies (c and d), as the provider that builds S1.j from them reads them. */
class h_2(@JvmField val c: Any?, @JvmField val d: Any?)
