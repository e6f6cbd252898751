package json

import com.google.gson.Gson

/** JSON helpers: [toJson] serializes an object with Gson. */
object JsonUtils {
    @JvmStatic
    fun toJson(value: Any?): String = Gson().toJson(value)
}
