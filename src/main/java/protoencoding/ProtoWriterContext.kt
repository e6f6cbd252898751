package protoencoding

import encoders.TypeEncoder
import java.io.OutputStream

/**
 * What an encoder writes to: the output stream, the encoders by class (objects and plain values)
 * and the fallback encoder for classes without one.
 */
class ProtoWriterContext(
    val output: OutputStream?,
    val objectEncoders: Map<Any, Any>?,
    val valueEncoders: Map<Any, Any>?,
    val fallbackEncoder: TypeEncoder?
)
