package s4

import android.content.Context

/** The application context a component module provides ([b]). */
class ContextModule(@JvmField val b: Context?)

/** A component whose module ([a]) holds the application context. */
class e_2(@JvmField val a: ContextModule)

/** What the context provider hands out: the application context ([a]). */
class k_2(@JvmField val a: Context)
