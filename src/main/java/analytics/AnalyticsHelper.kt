package analytics

import app.analytics.UserDataProviderFactory
import app.error2.ApiErrorHandler
import com.pelnelio.scm.application.GlobalAccess
import network.HttpClientFactory

/**
 * The repository AnalyticsEventSender posts its events through: the app's HTTP client and the
 * user-behaviour response parser.
 */
class AnalyticsHelper {
    val httpClient: HttpClientFactory
        get() = GlobalAccess.instance.getNetworkManager()!!

    val apiConfig: ApiErrorHandler = UserDataProviderFactory()
}
