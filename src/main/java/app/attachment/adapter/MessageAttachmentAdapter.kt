package app.attachment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.attachment.ui.AttachmentActionHandler
import com.pelnelio.scm.R
import com.pelnelio.scm.module.message.model.Attachment

/**
 * The attachment rows of a message or of a message being written: a tap opens the attachment
 * (downloading it first when it is on the server, under [messageId]); while [isEditable] each row
 * also has a remove button.
 */
class MessageAttachmentAdapter(
    val attachments: MutableList<Attachment>,
    val actionHandler: AttachmentActionHandler?,
    val isEditable: Boolean = true,
    val messageId: String = ""
) : RecyclerView.Adapter<MessageAttachmentAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.tvAttachmentName)!!
        val remove: View = view.findViewById<View>(R.id.btnRemoveAttachment)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_attachment, parent, false))

    override fun getItemCount(): Int = attachments.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val attachment = attachments[position]
        holder.name.text = attachment.attachmentLabel
        holder.itemView.setOnClickListener { actionHandler?.onAttachmentAction(attachment, messageId) }
        holder.remove.visibility = if (isEditable) View.VISIBLE else View.GONE
        holder.remove.setOnClickListener { actionHandler?.remove(attachment) }
    }
}
