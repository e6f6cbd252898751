package app.binding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.component.AddAttachmentBinding
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText

/**
 * The views of a message editor card (layout_message_reply): the text, the attachment list, the
 * add-attachment row and the send button.
 */
class AttachmentSectionBinding private constructor(
    val root: View,
    val eltMessage: ExSCMEditText,
    val rvAttachments: RecyclerView,
    val addAttachment: AddAttachmentBinding,
    val btnSend: SCMButton
) {
    val recyclerView: RecyclerView get() = rvAttachments
    val layoutAddAttachment: AddAttachmentBinding get() = addAttachment

    companion object {
        @JvmStatic
        fun bind(view: View): AttachmentSectionBinding = AttachmentSectionBinding(
            view,
            view.findViewById<ExSCMEditText>(R.id.eltMessage)!!,
            view.findViewById<RecyclerView>(R.id.rvAttachments)!!,
            AddAttachmentBinding.bind(view.findViewById<android.widget.LinearLayout>(R.id.llAddAttachment)!!),
            view.findViewById<SCMButton>(R.id.btnSend)!!
        )
    }
}
