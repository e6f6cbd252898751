/*
 * Reads one stream's received bytes under the owner's lock while keeping flow control in step.
 * read waits for data, hands out buffered bytes, sends a window update once enough is
 * unacknowledged, and reports a reset or end of stream. close drops buffered bytes, wakes blocked
 * readers and returns the dropped bytes to connection flow control. Both synchronize on owner,
 * which also holds the counters, error state and read timeout they share.
 */
package app.stream

import app.format.NumberFormatter
import app.io.Buffer2
import app.io.Source2
import app.io.Timeout2
import app.util.CollectionUtils
import app.util.HashCombiner
import java.io.IOException

class StreamSource(val owner: AccountInfo2, val streamId: Long, var finished: Boolean) : Source2 {
    val pendingBuffer = Buffer2()
    val receiveBuffer: Buffer2 = Buffer2()
    var closed: Boolean = false

    /**
     * Waking all waiters on owner lets a reader blocked in awaitData see closed and throw "stream
     * closed".
     */
    override fun close() {
        var bytesDiscarded: Long = -1
        synchronized(owner) {
            closed = true
            bytesDiscarded = receiveBuffer.size
            receiveBuffer.clear()
            (owner as java.lang.Object).notifyAll()
        }
        // Credit is returned outside the lock and only when bytes were dropped; closing an empty
        // stream returns none.
        if (bytesDiscarded > 0) {
            CollectionUtils.emptyBytes
            owner.connection.updateFlowControl(bytesDiscarded)
        }
        // Runs last, after the buffer is cleared and the credit returned.
        owner.cancelIfNecessary()
    }

    /**
     * Returns the same timeout that read enters and exits around each locked pass.
     */
    override fun timeout(): Timeout2 = owner.readTimeout

    @Throws(IOException::class)
    override fun read(sink: Buffer2, byteCount: Long): Long {
        // A byteCount of 0 passes; with bytes buffered, read then returns 0 after copying nothing.
        require(byteCount >= 0L) { NumberFormatter.concat("byteCount < 0: ", byteCount) }
        while (true) {

            var errorCode = -1
            var streamFinishing = false
            var streamResetException: IOException? = null
            var bytesRead = -1L
            synchronized(owner) {
                owner.readTimeout.enter()

                try {
                    streamFinishing = false
                    errorCode = -1
                    synchronized(owner) {
                        errorCode = owner.errorCode
                    }
                    // A stream already marked finished ignores the error code and ends normally
                    // once its buffer is empty.
                    if (errorCode != 0 && !finished) {
                        streamResetException = owner.errorException
                        if (streamResetException == null) {
                            synchronized(owner) {
                                errorCode = owner.errorCode
                            }
                            HashCombiner.requireErrorCode(errorCode)
                            streamResetException = StreamResetException(errorCode)
                        }
                    } else {
                        streamResetException = null
                    }
                    if (closed) {
                        throw IOException("stream closed")
                    } else {
                        // Buffered bytes are returned even when an error is pending, so a reset
                        // surfaces only after the buffer is drained.
                        if (receiveBuffer.size > 0L) {
                            bytesRead = receiveBuffer.read(sink, minOf(byteCount, receiveBuffer.size))
                            owner.readBytesTotal += bytesRead

                            val unacknowledgedBytesRead = owner.readBytesTotal - owner.readBytesAcknowledged
                            // A window update is sent once unacknowledged bytes reach half the
                            // initial window; with a window of 65535, half is 32767, so 40000
                            // unacknowledged bytes send one update of 40000 and reset the count.
                            // No update is sent while an error is pending.
                            if (streamResetException == null && unacknowledgedBytesRead >= owner.connection.localSettings.initialWindowSize() / 2) {
                                owner.connection.sendWindowUpdate(owner.id, unacknowledgedBytesRead)
                                owner.readBytesAcknowledged = owner.readBytesTotal
                            }
                        } else {
                            bytesRead = -1L
                            // With nothing buffered, the reader waits only when more data may
                            // still come and no error is pending; setting streamFinishing then
                            // makes the loop retry after the wait.
                            if (!finished && streamResetException == null) {
                                owner.awaitData()
                                streamFinishing = true
                            }
                        }
                    }
                } finally {
                    owner.readTimeout.exit()
                }
            }

            // The timeout is exited in finally before this check, so each retry enters it afresh.
            if (streamFinishing) continue
            // Connection-level credit for the consumed bytes is updated outside the lock, after
            // the per-stream counters were changed inside it.
            if (bytesRead != -1L) {
                owner.connection.updateFlowControl(bytesRead)
                return bytesRead
            }
            // An empty buffer with a pending error throws that error; with no error, the stream is
            // finished and read returns -1.
            streamResetException?.let { e -> throw e }
            return -1L
        }
    }
}
