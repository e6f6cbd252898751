package account

import androidx.lifecycle.F_2
import app.analytics.TicketAnalytics
import app.base.BaseViewModel
import app.result2.Result2
import app.result2.SuccessResult

/**
 * The session view model of every screen (BaseActivity.authViewModel): log-out's token removal,
 * the chat conversation's clearing and the support ticket of a failed session.
 */
class ServiceViewModel : BaseViewModel() {
    val repository = SessionRequests(this)

    val ticketRepository = TicketAnalytics(this)

    /** The chat URL whose conversation was cleared; the screen then logs out. */
    val clearCookieUrl = F_2<String>()

    /** Set once the support ticket is filed; the screen then closes. */
    val homeServicesObserver = F_2<Boolean>()

    override fun handleResponse(tag: String?, result: Result2) {
        if (result !is SuccessResult) return
        when (tag) {
            "CLEAR_COOKIE" -> clearCookieUrl.k(repository.clearedUrl)
            "USER_BEHAVIOR" -> homeServicesObserver.k(true)
        }
    }
}
