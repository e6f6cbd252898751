/*
 * Holds one query string that is used three ways: as the tag before PlayCore info logs, as the
 * text f matches a span against, and as toString's result in mode 1. The constructor's mode
 * decides how query is built.
 */
package app.playcore

import android.os.Process
import android.text.TextUtils
import android.util.Log
import java.util.IllegalFormatException
import java.util.Locale
import q0.l_2
import q0.s_2

class PlayCoreLogger : SelectionPayload, l_2 {

    private final var mode = 0

    override final var query: String? = null
        private set

    constructor() {
        this.mode = 1
    }

    constructor(str: String, mode: Int) {
        this.mode = mode
        // Mode 3 prefixes process IDs, e.g. uid 10123, pid 42 and str "x" give "UID: [10123]  PID:
        // [42] x"; other modes keep str as is.
        when (mode) {
            2 -> this.query = str
            3 -> this.query =
                "UID: [" + Process.myUid() + "]  PID: [" + Process.myPid() + "] ".plus(str)

            else -> this.query = str
        }
    }

    final operator fun invoke(s: String, vararg objArr: Any?) {
        // Level 4 is Log.INFO; when it is disabled, nothing is formatted.
        if (Log.isLoggable("PlayCore", 4)) {
            Log.i("PlayCore", formatMessage(this.query, s, *objArr))
        }
    }

    override fun a(): Any {
        return this
    }

    final override fun payload(target: IndexPayload) {
    }

    override fun f(
        charSequence: CharSequence,
        i: Int,
        i2: Int,
        metadata: s_2
    ): Boolean {
        // A non-matching span returns true and leaves metadata alone; on a match, c = 9 becomes (9
        // and 3) or 4 = 5.
        if (!TextUtils.equals(charSequence.subSequence(i, i2), this.query)) {
            return true
        }
        // Keep the low two bits and set flag bit 4 on the matching span.
        metadata.c = metadata.c and 3 or 4
        return false
    }

    override fun toString(): String {
        return when (this.mode) {
            // After the no-arg constructor, query is null, so this yields "null".
            1 -> this.query.toString()
            else -> super.toString()
        }
    }

    companion object {
        fun formatMessage(str: String?, str2: String, vararg objArr: Any?): String {
            var str3: String
            // Without arguments the text is used as is, so % signs need no escaping; e.g. ("Tag",
            // "n=%d", 5) gives "Tag : n=5".
            if (objArr.size > 0) {
                try {
                    str3 = String.format(Locale.US, str2, *objArr)
                } catch (e: IllegalFormatException) {
                    Log.e("PlayCore", "Unable to format ".plus(str2), e)
                    // Fall back to the raw format followed by the arguments.
                    str3 = str2 + " [" + TextUtils.join(", ", objArr) + "]"
                }
            } else {
                str3 = str2
            }
            return str + " : " + str3
        }
    }
}
