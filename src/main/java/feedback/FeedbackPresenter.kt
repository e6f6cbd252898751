/*
 * Sends the feedback form as a POST through the inherited client, using a FeedbackRequest as this
 * client's response parser.
 */
package feedback

import app.lazy.LazyValue
import app.error2.ApiErrorHandler
import net.ApiClient
import feedback2.FeedbackViewModel

class FeedbackPresenter(callback: FeedbackViewModel) :
    ApiClient(callback) {

    private val lazyApi = LazyValue {
        FeedbackRequest()
    }

    /**
     * Returns the FeedbackRequest held by lazyApi as the parser for this client's responses.
     */
    override fun getApiParser(): ApiErrorHandler = lazyApi.value

    /** Posts the feedback form [params] (SET_USER_FEEDBACK). */
    fun setFeedback(tag: String, params: Map<String, Any?>) = sendPost(FeedbackEndpoints.feedbackUrl, tag, params)
}
