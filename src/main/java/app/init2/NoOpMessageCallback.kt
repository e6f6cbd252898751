package app.init2

import android.os.Handler
import android.os.Message

/**
 * [Handler] callback that consumes every message without further work.
 */
class NoOpMessageCallback : Handler.Callback {

    /**
     * Returning true marks the message as handled, so the Handler never calls its own
     * handleMessage for it.
     */
    override fun handleMessage(message: Message): Boolean {
        return true
    }
}
