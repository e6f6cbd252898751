package util

import android.view.View
import android.widget.TextView
import app.util.SupportLinks

/** Shows [text] in [textView] with [linkText] inside it as a link whose tap runs [listener]. */
object LinkTextUtils {
    @JvmStatic
    fun makeLinkClickable(textView: TextView, text: String, linkText: String, listener: (View) -> Any?) =
        SupportLinks.setClickableSpan(textView, text, linkText) { listener(it) }
}
