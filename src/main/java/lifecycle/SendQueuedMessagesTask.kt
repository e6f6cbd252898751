package lifecycle

import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import app.network.NetworkRequestHandler
import kotlinx.coroutines.CoroutineScope

/**
 * Sends a batch of lifecycle messages in their order (NetworkRequestHandler.drainAndSend) with
 * the handler's messenger (second); without one they are dropped and logged.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun SendQueuedMessagesTask(handler: NetworkRequestHandler, messages: List<Message>, continuation: Any?): suspend CoroutineScope.() -> Any? = {
    val messenger = handler.second as? Messenger
    for (message in messages) {
        try {
            if (messenger != null) messenger.send(message) else Log.d("SessionLifecycleClient", "Dropping message ${message.what}: no service")
        } catch (e: RemoteException) {
            Log.w("SessionLifecycleClient", "Unable to deliver message: ${message.what}", e)
        }
    }
}
