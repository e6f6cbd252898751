package app.binding

import android.view.View
import androidx.cardview.widget.CardView
import com.pelnelio.scm.R

/** The reply sheet included in the message thread (layout_message_reply): its card. */
class ReplyBinding private constructor(val root: View, val cvMessageReply: CardView) {
    companion object {
        @JvmStatic
        fun bind(view: View): ReplyBinding =
            ReplyBinding(view, view as? CardView ?: view.findViewById<CardView>(R.id.cvMessageReply)!!)
    }
}
