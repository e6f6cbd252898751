package channels

/** Sending to a closed channel (kotlinx's exception). */
typealias ClosedSendChannelException = kotlinx.coroutines.channels.ClosedSendChannelException
