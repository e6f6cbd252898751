package app.network

import com.google.crypto.tink.internal.SerializationRegistry

// The four registration maps of a Tink serialization registry, which keeps them private: read
// (not changed) by reflection, so that NetworkRequestHandler(registry) starts from copies of them.

val SerializationRegistry.keySerializerMap: Map<Any?, Any?> get() = registryMap("keySerializerMap")
val SerializationRegistry.keyParserMap: Map<Any?, Any?> get() = registryMap("keyParserMap")
val SerializationRegistry.parametersSerializerMap: Map<Any?, Any?> get() = registryMap("parametersSerializerMap")
val SerializationRegistry.parametersParserMap: Map<Any?, Any?> get() = registryMap("parametersParserMap")

@Suppress("UNCHECKED_CAST")
private fun SerializationRegistry.registryMap(name: String): Map<Any?, Any?> {
    val field = SerializationRegistry::class.java.getDeclaredField(name)
    field.isAccessible = true
    return (field.get(this) as Map<Any?, Any?>?).orEmpty()
}
