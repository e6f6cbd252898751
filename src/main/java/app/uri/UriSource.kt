package app.uri

import java.lang.reflect.Type

/** Something that knows the type of what it parses (getType). */
interface UriSource {
    fun getType(): Type
}
