package audit

import app.common.ChannelRole
import app.common.ChannelType
import app.result2.Result2
import app.result2.SuccessResult
import kotlinx.coroutines.CompletableDeferred
import listener.ResponseListener

/**
 * Hears the GET_MULTILINGUAL_TAG reply of one (channel type, role) pair and completes [deferred]
 * with the pair and whether its labels were stored.
 */
class SelectionPayload(
    private val deferred: CompletableDeferred<Any?>,
    private val item: Pair<ChannelType, ChannelRole>
) : ResponseListener {
    override fun onMessageEvent(requestType: String?, result: Result2?) {
        deferred.complete(Pair(item, (result as? SuccessResult)?.data == true))
    }
}
