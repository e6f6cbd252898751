package bytes

/** Bytes as okio's ByteString. */
typealias ByteData = okio.ByteString
