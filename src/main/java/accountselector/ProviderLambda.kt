/*
 * Returns SessionManager's current logged-in state each time it is invoked, and DEFAULT is one
 * shared instance.
 */
package accountselector

import app.util.SessionManager

class ProviderLambda(target: Int) : () -> Any? {
    override fun invoke(): Any? {
        return SessionManager.isLoggedIn()
    }

    companion object {
        @JvmField
        val DEFAULT = ProviderLambda(0)
    }
}
