package labels

import app.util4.StringResolver

/** The server text of a label ([key]), else the app's own string ([fallback]). */
object Labels {
    @JvmStatic
    fun get(key: Int, fallback: Int): String = StringResolver.resolve(key, fallback)
}
