package com.google.crypto.tink.internal

import com.google.crypto.tink.util.Bytes

/** The key of a registered parser (NetworkRequestHandler.registerParser): the serialization class and its object identifier. */
data class ParserIndex(val keySerializationClass: Class<*>, val serializationIdentifier: Bytes) {
    override fun toString(): String = "${keySerializationClass.simpleName}, object identifier: $serializationIdentifier"
}
