package ui

import android.view.View
import android.widget.TextView
import app.util.FormDataUtils

/** Link spans in screen texts. */
object SpanUtils {
    /**
     * Shows [fullText] in [textView] with [linkText] (a part of it) underlined and clickable: a tap
     * runs [onClick].
     */
    @JvmStatic
    fun getUnderlineSpanRobotoCondensed(textView: TextView, fullText: String, linkText: String, onClick: View.OnClickListener) =
        FormDataUtils.updateTextWithUnderlineSpan(textView, fullText, linkText) { onClick.onClick(textView) }
}
