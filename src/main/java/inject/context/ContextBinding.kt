package inject.context

import android.content.Context

/** Provides an object made for a context. */
interface ContextProvider

/** A component module that holds the application [context]. */
class ContextModule(@JvmField val context: Context?)

/** A component whose [module] holds the application context. */
class ContextHolder(@JvmField val module: ContextModule)

/** A context bound to the provider that made an object for it. */
class ContextBinder(@JvmField val context: Context, @JvmField val provider: ContextProvider)
