package encoders

import protoencoding.ProtoWriterContext

/** Writes an object of the class it is registered for through a writer context. */
fun interface TypeEncoder {
    fun encode(value: Any, context: ProtoWriterContext)
}

/** No encoder is registered for a value's class. */
class EncoderException(message: String) : RuntimeException(message)
