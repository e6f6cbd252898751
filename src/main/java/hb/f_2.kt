/*
 * Acts as a two-argument function that builds a SemaphoreSegment from a segment id and the
 * following segment, passing 0 as the third argument; the companion keeps one shared instance to
 * hand out.
 */
package hb

import kotlin.jvm.internal.FunctionReferenceImpl

class f_2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags),
    (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(p1: Long, p2: SemaphoreSegment?): SemaphoreSegment {
        // reads i.a so that i is initialised first
        i.a
        return SemaphoreSegment(p1, p2, 0)
    }

    companion object {
        @JvmField
        val a = f_2(
            2, i::class.java, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1
        )
    }
}
