package app.account.password

import android.view.View
import app.attachment.ui.SelectionPayload
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Holder of one profile row (emotel_account): [profileClickListener] opens the row's editor.
 */
class PaymentArrangement(itemView: View, @JvmField val profileClickListener: SelectionPayload?) : BaseProfileViewHolder(itemView) {

    /** first: the edit button, second: the mark of a filled value, third: the value, fourth: the label. */
    class Views(root: View) {
        val first: SCMButton = root.findViewById(R.id.btnEditProfileItem)!!
        val second: IconTextView = root.findViewById(R.id.tvProfileItemDone)!!
        val third: SCMTextView = root.findViewById(R.id.tvProfileItemValue)!!
        val fourth: SCMTextView = root.findViewById(R.id.tvProfileItemLabel)!!
    }

    val binding = Views(itemView)
}

/**
 * An empty value waiting to be filled in: the value takes the hint colour.
 */
fun SCMTextView.applyEditableStyle() {
    setTextColor(currentHintTextColor)
}
