/*
 * Turns incoming message events into LiveData updates. A successful GET_UNREAD_MESSAGE_COUNT
 * result that carries a Long goes to unreadCount. Any error result becomes an ApiErrorDetails
 * tagged with its request and goes to the inherited resultLiveData.
 */
package app.bridge2

import androidx.lifecycle.MutableLiveData
import app.base.DispatchLambda
import app.error2.ApiErrorDetails
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.lazy.LazyValue
import app.base.BaseViewModel

class MessageBridge : BaseViewModel() {

    val dispatcher = LazyValue(DispatchLambda(this, 13))
    val unreadCount = MutableLiveData<Resource<Any>>()

    override fun onMessageEvent(requestTag: String?, result: Result2?) {
        if (result is SuccessResult) {
            if (requestTag == "GET_UNREAD_MESSAGE_COUNT") {
                val count = result.data
                // Success data of any other type, and success under any other tag, is dropped
                // without notice.
                if (count is Long) {
                    unreadCount.k(Resource(count))
                }
            }
        } else if (result is ErrorResult) {
            val error =
                ApiErrorDetails(
                    code = result.code,
                    errMessage = result.errMessage,
                    reqTag = requestTag
                )
            resultLiveData.k(Resource(error))
        }
    }

}
