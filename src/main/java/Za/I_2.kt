package Za

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** Coroutine scopes in the decompiled form: [a] gives a scope for background work (the IO dispatcher). */
object I_2 {
    @JvmStatic
    fun a(context: Any?): CoroutineScope = CoroutineScope(Dispatchers.IO)
}
