package app.registration

import app.analytics.TicketAnalytics
import app.remote.ProfileRepository

class RegistrationServiceProvider(
        private val viewModel: RegistrationViewModel,
        private val type: Int
) : () -> Any {
    override fun invoke(): Any {
        // Type 1 builds ProfileRepository; any other value falls through to TicketAnalytics.
        return when (type) {
            1 -> ProfileRepository(viewModel)
            else -> TicketAnalytics(viewModel)
        }
    }
}
