package app.registration

import app.analytics.TicketAnalytics
import app.remote.ProfileRepository
import app.signup.RegistrationService

class RegistrationServiceProvider(
        private val viewModel: RegistrationViewModel,
        private val type: Int
) : () -> Any {
    override fun invoke(): Any {
        // Type 0 builds RegistrationService, 1 builds ProfileRepository, and any other value falls
        // through to TicketAnalytics.
        return when (type) {
            0 -> RegistrationService(viewModel)
            1 -> ProfileRepository(viewModel)
            else -> TicketAnalytics(viewModel)
        }
    }
}
