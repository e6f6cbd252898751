package util

import android.view.View
import android.widget.TextView

/** Makes [linkText] inside [message] on [view] a link that runs [listener]. */
object TextLinks {
    @JvmStatic
    fun setClickablePart(view: TextView, message: String, linkText: String, listener: View.OnClickListener) =
        LinkTextUtils.makeLinkClickable(view, message, linkText) { listener.onClick(it) }
}
