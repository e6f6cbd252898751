package channels

/**
 * A queue of events from producers to one consumer (kotlinx's Channel, unlimited), whose trySend
 * tells what became of the element: sent, refused (FailedResult) or refused because the channel
 * is closed (ClosedResult, with the cause it was closed with).
 */
class Channel<E> {
    val channel = kotlinx.coroutines.channels.Channel<E>(kotlinx.coroutines.channels.Channel.UNLIMITED)

    fun trySend(element: E): SendResult {
        val result = channel.trySend(element)
        return when {
            result.isSuccess -> SendResult.Sent
            result.isClosed -> ClosedResult(result.exceptionOrNull())
            else -> FailedResult()
        }
    }
}

/** What became of an element handed to a Channel. */
open class SendResult {
    object Sent : SendResult()
}

/** The element was not taken. */
open class FailedResult : SendResult()

/** The element was not taken because the channel is closed ([cause]: why, null when closed normally). */
class ClosedResult(val cause: Throwable?) : FailedResult()
