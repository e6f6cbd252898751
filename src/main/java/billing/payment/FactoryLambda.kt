/*
 * Returns SessionManager.isLoggedIn on each invocation; the companion holds four instances that
 * behave identically.
 */
package billing.payment

import app.util.SessionManager

class FactoryLambda : (() -> Any?) {

    override fun invoke(): Any {
        return SessionManager.isLoggedIn
    }

    companion object {
        val FIRST = FactoryLambda()
        val SECOND = FactoryLambda()
        val THIRD = FactoryLambda()
        val FOURTH = FactoryLambda()
    }
}
