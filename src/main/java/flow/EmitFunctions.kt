package flow

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

/**
 * Exposes emit's continuation parameter so it can be called as a plain function.
 */
object EmitFunctions {
    // The suspending emit as a plain function taking the continuation last.
    @Suppress("UNCHECKED_CAST")
    @JvmStatic val emitFunction =
        FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
}
