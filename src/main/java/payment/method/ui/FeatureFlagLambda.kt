/*
 * Three shared zero-argument Boolean functions, one per variant, and every variant returns
 * SessionManager.isLoggedIn().
 */
package payment.method.ui

import app.util.SessionManager

class FeatureFlagLambda private constructor(private val variant: Int) : Function0<Boolean> {
    companion object {
        val VARIANT_0 = FeatureFlagLambda(0)
        val VARIANT_1 = FeatureFlagLambda(1)
        val VARIANT_2 = FeatureFlagLambda(2)
    }

    override fun invoke(): Boolean {
        return when (variant) {
            0 -> SessionManager.isLoggedIn()
            1 -> SessionManager.isLoggedIn()
            else -> SessionManager.isLoggedIn()
        }
    }
}
