package com.google.crypto.tink.internal

/** The key of a registered serializer (NetworkRequestHandler.registerSerializer): the key (or parameters) class and the serialization class. */
data class SerializerIndex(val keyClass: Class<*>, val keySerializationClass: Class<*>) {
    override fun toString(): String = "${keyClass.simpleName} with serialization type: ${keySerializationClass.simpleName}"
}
