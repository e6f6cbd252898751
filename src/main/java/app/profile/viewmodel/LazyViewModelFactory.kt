package app.profile.viewmodel

import app.analytics.TicketAnalytics
import app.tfa.TfaNicknameViewModel

// Initializer for the view model's lazy values; the kind selects which helper is built.
class LazyViewModelFactory(
    val owner: MyProfileViewModel,
    val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        // Kind 0 builds a TicketAnalytics helper, and every other value builds a
        // TfaNicknameViewModel, so an unknown kind never fails.
        return when (kind) {
            0 -> TicketAnalytics(owner)
            else -> TfaNicknameViewModel(owner)
        }
    }
}
