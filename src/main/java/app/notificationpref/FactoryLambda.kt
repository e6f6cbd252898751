/*
 * Builds one of three objects around the view model, chosen by index: 0 gives a TicketAnalytics, 1
 * a SettingsClient, and any other value a UsageRequester.
 */
package app.notificationpref

import app.analytics.TicketAnalytics
import app.preference.SettingsClient
import app.remote2.UsageRequester

class FactoryLambda(
    val viewModel: NotificationPreferenceViewModel,
    val index: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            0 -> TicketAnalytics(viewModel)
            1 -> SettingsClient(viewModel)
            else -> UsageRequester(viewModel)
        }
    }
}
