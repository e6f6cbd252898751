package encoders

import android.util.JsonWriter
import java.io.Writer

/** Writes one object of a registered class as JSON through [JsonValueWriter]. */
fun interface ObjectEncoder {
    fun encode(value: Any, writer: JsonValueWriter)
}

/** Turns a value of a registered class into a JSON string value. */
fun interface ValueEncoder {
    fun encode(value: Any): String
}

/**
 * The JSON encoders of the analytics payloads: per class object and value encoders, the encoder
 * of any other class, and whether null values are left out.
 */
class JsonDataEncoder(
    val objectEncoders: Map<Class<*>, ObjectEncoder>,
    val valueEncoders: Map<Class<*>, ValueEncoder>,
    val fallbackEncoder: ObjectEncoder,
    val ignoreNullValues: Boolean
)

/** Writes values as JSON to [output] with the encoders of a [JsonDataEncoder]. */
class JsonValueWriter(
    val output: Writer,
    private val objectEncoders: Map<Class<*>, ObjectEncoder>,
    private val valueEncoders: Map<Class<*>, ValueEncoder>,
    private val fallbackEncoder: ObjectEncoder,
    private val ignoreNullValues: Boolean
) {
    private val json = JsonWriter(output)

    /** Writes [value]: null, a primitive, a string, a list, array or map, or an object by its encoder. */
    fun add(value: Any?): JsonValueWriter {
        when (value) {
            null -> json.nullValue()
            is String -> json.value(value)
            is Boolean -> json.value(value)
            is Number -> json.value(value)
            is Collection<*> -> { json.beginArray(); value.forEach { add(it) }; json.endArray() }
            is Array<*> -> { json.beginArray(); value.forEach { add(it) }; json.endArray() }
            is Map<*, *> -> {
                json.beginObject()
                for ((key, item) in value) add(key.toString(), item)
                json.endObject()
            }
            else -> {
                val valueEncoder = valueEncoders[value.javaClass]
                if (valueEncoder != null) {
                    json.value(valueEncoder.encode(value))
                } else {
                    json.beginObject()
                    (objectEncoders[value.javaClass] ?: fallbackEncoder).encode(value, this)
                    json.endObject()
                }
            }
        }
        return this
    }

    /** Writes one named field of the current object (left out when null and nulls are ignored). */
    fun add(name: String, value: Any?): JsonValueWriter {
        if (value == null && ignoreNullValues) return this
        json.name(name)
        return add(value)
    }

    fun close() = json.flush()
}
