package feedback

import app.lazy.LazyValue
import app.error2.ApiErrorHandler
import net.ApiClient
import feedback2.FeedbackViewModel

class FeedbackPresenter(callback: FeedbackViewModel) :
    ApiClient(callback) {

    /**
     * FeedbackRequest is built on first access to getFeedbackApi and reused afterwards.
     */
    private val lazyApi = LazyValue {
        FeedbackRequest()
    }

    override fun getFeedbackApi(): ApiErrorHandler = lazyApi.value
}
