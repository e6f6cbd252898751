/*
 * Wraps a fragment in a function returning that same fragment on every call.
 */
package app.banner2

import androidx.fragment.app.Fragment

object OwnerFragmentLambda {

    fun create(owner: Fragment): () -> Any =
        {
            owner
        }
}
