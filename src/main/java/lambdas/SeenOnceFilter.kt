package lambdas

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Rejects only the first null value it sees; every later value, null or not, passes.
 */
class SeenOnceFilter(val seenFlag: Ref.BooleanRef) : Lambda<Boolean>(1), (Any?) -> Boolean {
    /**
     * Only the first null flips the shared flag; because the flag is a shared reference, other
     * holders of it see the change too.
     */
    override fun invoke(value: Any?): Boolean {
        if (!seenFlag.element && value == null) {
            seenFlag.element = true
            return false
        }
        return true
    }
}
