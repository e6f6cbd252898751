package app.contactsupport.binding

import android.view.View
import android.widget.TextView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView

/** The views of one FAQ row (layout layout_faq_list_item_2): the question, the expand icon and the answer. */
class FaqItemBinding(val root: View, val questionView: TextView, val expandIcon: IconTextView, val answerView: TextView) {

    /** The answer and the icon under the names FaqViewHolder uses. */
    val answertv: TextView get() = answerView
    val iconView: IconTextView get() = expandIcon

    companion object {
        @JvmStatic
        fun bind(view: View): FaqItemBinding = FaqItemBinding(
            view,
            view.findViewById(R.id.questionView)!!,
            view.findViewById(R.id.expandIcon)!!,
            view.findViewById(R.id.answerView)!!
        )
    }
}
