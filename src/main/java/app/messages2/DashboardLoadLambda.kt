/*
 * Fetches the dashboard notifications, then, for a signed-out user only, the outage banner, and
 * copies both into a fresh DashboardNotifications. Each async is awaited at once, so the two
 * requests run one after the other rather than in parallel. The merged object replaces the shared
 * loginState value, the same state MessageViewModel writes on a plain dashboard answer.
 */
package app.messages2

import android.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import model.DashboardNotifications
import model.NotificationDetail
import model.NotificationSummary
import app.outage2.OutageBannerData
import text.StringUtils as StringExtensions
import app.util.AppUtils
import app.util.SessionManager

// Merges the dashboard notifications with the outage banner (only fetched for guests)
// and publishes the result on the main thread.
class DashboardLoadLambda(
    private val viewModel: MessageViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val notificationsDeferred = scope.async { viewModel.fetchDashboardNotifications() }
        val dashboardNotifications = notificationsDeferred.await()
        var outageData: OutageBannerData? = null
        if (!SessionManager.isLoggedIn()) {
            val outageDeferred = scope.async { viewModel.fetchOutageBanner() }
            outageData = outageDeferred.await()
        }
        // Starts empty, so if both fetches return null an empty object is still published.
        val merged = DashboardNotifications()
        val dash = dashboardNotifications
        if (dash != null) {
            // For a guest whose dashboard entry has a valid title and message, that single message
            // becomes one entry and its notifications list is not copied; in every other case only
            // the notifications list is copied.
            if (!SessionManager.isLoggedIn() &&
                AppUtils.isValid(dash.title) &&
                AppUtils.isValid(dash.message)
            ) {
                // The entry goes to details when neither text matches "outage", otherwise to
                // summaries, where the outage banner also lands.
                val hidden = !StringExtensions.matches(dash.title, "outage", true) &&
                        !StringExtensions.matches(dash.message, "outage", true)
                if (hidden) {
                    val detail = NotificationDetail().apply {
                        title = dash.title
                        message = dash.message
                        color = dash.color
                    }
                    merged.details.add(detail)
                } else {
                    val summary = NotificationSummary().apply {
                        title = dash.title
                        message = dash.message
                        color = dash.color
                    }
                    merged.summaries.add(summary)
                }
            } else {
                merged.notifications.addAll(dash.notifications)
            }
        }
        val outage = outageData
        if (outage != null &&
            AppUtils.isValid(outage.title) &&
            AppUtils.isValid(outage.message)
        ) {
            // Falls back to black when the banner color can't be parsed.
            val color = try {
                // parseColor serves only as a check: a parsable code such as "#FF0000" is kept as
                // the original string, while one that throws is replaced.
                Color.parseColor(outage.colorCode).let { outage.colorCode }
            } catch (e: Exception) {
                "#000000"
            }
            val summary = NotificationSummary().apply {
                title = outage.title
                message = outage.message
                this.color = color
            }
            merged.summaries.add(summary)
        }
        // Only the final write moves to the main dispatcher; everything above runs in the scope's
        // own context.
        scope.launch(Dispatchers.Main) {
            SessionManager.loginState.value = merged
        }
    }
}
