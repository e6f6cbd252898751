package events

import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import app.network.NetworkRequestHandler
import channels.Channel
import kotlinx.coroutines.CoroutineScope

/**
 * The sender of queued lifecycle events (NetworkRequestHandler.startSendingMessages starts it
 * once): takes each event from the handler's channel (third) and sends its message with the
 * handler's messenger (second), until the channel is closed.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER", "UNCHECKED_CAST")
fun SendMessagesTask(handler: NetworkRequestHandler, continuation: Any?): suspend CoroutineScope.() -> Any? = {
    val channel = (handler.third as Channel<Any?>).channel
    for (event in channel) {
        val message = (event as QueuedEvent).message
        val messenger = handler.second as? Messenger
        try {
            messenger?.send(message) ?: Log.d("SessionLifecycleClient", "No service to send message ${message.what} to")
        } catch (e: RemoteException) {
            Log.w("SessionLifecycleClient", "Unable to deliver message: ${message.what}", e)
        }
    }
}
