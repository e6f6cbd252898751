/*
 * Function object whose invoke forwards its single argument, with null as the second argument, to
 * c_2.B.
 */
package lambdas

import kotlin.collections.c_2
import kotlin.jvm.internal.Lambda

class ThrowingLambda(arity: Int) : Lambda<Any?>(arity), (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // c_2.B never returns normally
        return c_2.B(value, null)
    }
}
