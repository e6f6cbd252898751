package net

import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import com.google.crypto.tink.shaded.protobuf.a_2
import hashing.ObjectHasher
import mapping.ResponseMapper
import primitives.PrimitiveFactory
import java.security.GeneralSecurityException
import java.util.Collections

/**
 * A key type manager (as Tink's), moved out of ApiClient, where it had been merged: one primitive
 * factory per primitive class.
 */
abstract class PrimitiveKeyManager {
    @JvmField
    val source: Any
    @JvmField
    val primary: Any
    @JvmField
    val state: Any

    // PrimitiveFactory-based constructor
    constructor(instance: Class<*>, vararg apiFactories: PrimitiveFactory) {
        this.source = instance
        val mutableMap = HashMap<Class<*>, PrimitiveFactory>()
        // Each primitive class may appear once; a second factory for the same class throws before
        // any state is stored.
        for (apiFactory in apiFactories) {
            val containsKey = mutableMap.containsKey(apiFactory.primitiveClass)
            val simpleName = apiFactory.primitiveClass
            if (containsKey) {
                throw IllegalArgumentException("KeyTypeManager constructed with duplicate factories for primitive ${simpleName.canonicalName}")
            }
            mutableMap[simpleName] = apiFactory
        }
        // The first factory's class is recorded, or Void when no factories are given.
        this.primary = if (apiFactories.size > 0) apiFactories[0].primitiveClass else Void::class.java
        // Read only; getPrimitive looks factories up here by primitive class.
        this.state = Collections.unmodifiableMap(mutableMap)
    }


    open fun getVersion(): Int {
        return 1
    }

    abstract fun getApiVersion(): String

    @Throws(GeneralSecurityException::class)
    open fun getPrimitive(key: a_2, primitiveClass: Class<*>): Any? {
        // Works only for a client built from factories; an unregistered class throws
        // IllegalArgumentException instead of returning null.
        val factory = (state as Map<*, *>)[primitiveClass] as PrimitiveFactory?
        if (factory == null) {
            throw IllegalArgumentException("Requested primitive class " + primitiveClass.canonicalName + " not supported.")
        }
        return factory.getPrimitive(key)
    }

    abstract fun getBuilder(): ObjectHasher

    abstract fun getConfig(): ResponseMapper

    @Throws(InvalidProtocolBufferException::class)
    abstract fun parseFrom(byteString: ByteString): a_2

    @Throws(GeneralSecurityException::class)
    abstract fun validateKey(key: a_2)
}
