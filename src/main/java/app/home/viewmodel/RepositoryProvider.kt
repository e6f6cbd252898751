/*
 * Builds one repository for HomeViewModel, chosen by type: 0 gives BillingRequests, 1 gives
 * TicketAnalytics, and any other value gives AccountApi.
 */
package app.home.viewmodel

import app.analytics.TicketAnalytics
import app.account.api.AccountApi
import app.network2.BillingRequests

class RepositoryProvider(val homeViewModel: HomeViewModel, val type: Int) : () -> Any {

    override fun invoke(): Any {
        return when (type) {
            0 -> BillingRequests(homeViewModel)
            1 -> TicketAnalytics(homeViewModel)
            else -> AccountApi(homeViewModel)
        }
    }
}
