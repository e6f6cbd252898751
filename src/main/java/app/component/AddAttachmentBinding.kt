package app.component

import android.widget.LinearLayout
import android.widget.TextView
import com.pelnelio.scm.R

/** The add-attachment row of a message editor: the row (its click opens the picker) and its label. */
class AddAttachmentBinding private constructor(val llAddAttachment: LinearLayout, val tvAttachmentLabel: TextView) {
    companion object {
        @JvmStatic
        fun bind(row: LinearLayout): AddAttachmentBinding =
            AddAttachmentBinding(row, row.findViewById<TextView>(R.id.tvAttachmentLabel)!!)
    }
}
