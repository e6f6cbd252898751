package app.history

import java.security.MessageDigest

/** Adds an option's [value] after [bytes] to a cache key's [messageDigest]. */
interface HistoryType {
    fun updateDigest(bytes: ByteArray, value: Long, messageDigest: MessageDigest)
}
