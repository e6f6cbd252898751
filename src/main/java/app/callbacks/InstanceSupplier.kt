/*
 * Returns whatever SessionManager.getInstance() returns, each time it is invoked.
 */
package app.callbacks

import app.util.SessionManager

object InstanceSupplier : () -> Any? {
    override fun invoke(): Any? = SessionManager.getInstance()
}
