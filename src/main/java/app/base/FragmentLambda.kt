/*
 * Implements a zero-argument function whose invoke() returns the wrapped fragment for every kind,
 * so the kind number never changes the result.
 */
package app.base

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class FragmentLambda(
    val fragment: Fragment,
    val kind: Int
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
        10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
        20, 21, 22, 23, 24, 25, 26, 27, 28 -> fragment
        else -> fragment
    }
}
