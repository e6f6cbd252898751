package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/** A coroutine scope on a context (kotlinx CoroutineScope(context)). */
object CoroutineScopes {
    @JvmStatic fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
    @JvmStatic fun of(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}
