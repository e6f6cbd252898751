/*
 * EventBus observer chosen by action type. Type 0 refreshes the billing card through updateViews.
 * Any other type reloads billing data, but only for events whose subject is 6.
 */
package app.billing.home

import app.result.EventObserver
import app.result.SCMEvent

internal class ModuleEventListener(
    private val module: HomeBillingModule,
    private val mActionType: Int
) : EventObserver() {
    override fun onEvent(event: SCMEvent) {
        when (mActionType) {
            0 -> HomeBillingModule.updateViews(module)
            else -> {
                if (event.subject == 6) {
                    module.loadBillingData()
                }
            }
        }
    }
}
