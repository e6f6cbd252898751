/*
 * Wraps one AppUtils.setResizableText call and its stored arguments in a Runnable, so the call can
 * be posted and run later.
 */
package app.util

import android.text.Spannable
import android.widget.TextView
import app.help.BaseDialogFragment

class ResizableTextRunnable(val textView: TextView, val fullText: String, val maxLines: Int, val expanded: Boolean, val callback: ((Spannable) -> Spannable)?, val config: BaseDialogFragment?) : Runnable {
    override fun run() {
        AppUtils.setResizableText(textView, fullText, maxLines, expanded, callback, config)
    }
}
