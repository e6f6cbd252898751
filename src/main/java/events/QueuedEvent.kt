package events

import android.os.Message

/** A lifecycle message waiting to be sent to the session service (NetworkRequestHandler.startSendingMessages). */
class QueuedEvent(val message: Message)
