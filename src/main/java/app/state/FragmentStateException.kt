/*
 * Abstract unchecked exception that carries the fragment whose state caused it.
 */
package app.state

import androidx.fragment.app.Fragment

abstract class FragmentStateException(
    fragment: Fragment,
    message: String?,
) : RuntimeException(message) {
    val fragment: Fragment = fragment
}
