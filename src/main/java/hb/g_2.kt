/*
 * Same shape as f_2: a two-argument function reference described as createSegment, whose invoke
 * builds a SemaphoreSegment from id and next with 0 as the third argument, shared through one
 * companion instance.
 */
package hb

import kotlin.jvm.internal.FunctionReferenceImpl

class g_2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags),
    (Long, SemaphoreSegment?) -> SemaphoreSegment {

        override fun invoke(id: Long, next: SemaphoreSegment?): SemaphoreSegment {
            // reads i.a so that i is initialised first
            i.a
            return SemaphoreSegment(id, next, 0)
        }

    companion object {
        @JvmField
        val a = g_2(
            2, i::class.java, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1
        )
    }
}
