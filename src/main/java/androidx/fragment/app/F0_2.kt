package androidx.fragment.app

/** The two lists a list diff compares: [c] the old one, [d] the new one. */
class F0_2(@JvmField val c: List<*>, @JvmField val d: List<*>)
