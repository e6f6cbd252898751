package logging

import android.util.Log

/** A debug log line: title, detail, and the tag it is logged under. */
object DebugLog {
    @JvmStatic
    fun log(title: String?, detail: String?, tag: String?) {
        Log.d(tag ?: "DebugLog", "${title.orEmpty()}${detail.orEmpty()}")
    }
}
