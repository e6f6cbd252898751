/*
 * Deferred factory whose invoke builds a ContextHelper for the FINISH phase and a
 * DashboardCallback passkey listener for any other phase, both tied to the activity.
 */
package app.dashboard2

import helpers.ContextHelper

class DashboardInitializer(private val activity: com.pelnelio.scm.module.dashboard.view.DashboardActivity,
                           private val phase: Int
) : () -> Any {
    companion object {
        const val FINISH = 0
    }

    override fun invoke(): Any {
        return when (phase) {
            FINISH -> ContextHelper(activity)
            else -> {
                DashboardCallback(activity)
            }
        }
    }
}
