/*
 * Handles a tap on a message row. Action 1 marks the message read, replaces and refreshes its row,
 * then navigates to the message detail with the message as JSON and its category. Any other action
 * toggles the row's check state and reports it to the handler. Without a handler, action 1 does
 * nothing, while other actions still flip the flag.
 */
package app.messages

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.attachment.ui.MessageRowCheckHandler
import com.pelnelio.scm.module.message.model.Attachment
import org.json.JSONArray
import org.json.JSONObject

internal class MessageActionClickListener(
    private val action: Int,
    private val callback: MessageRowCheckHandler?,
    private val data: ModuleData,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {

        val d = data

        val action = action

        val callback = callback

        val position = position

        val m = d.message

        if (action == 1) {

            if (callback != null) {

                // Marked read before the row is rebuilt and the fallback JSON is built, so both
                // show the message as read, with IsRead set to 1.
                m.isRead = true

                val rec = callback.fragment.filterItems

                // The row at position is replaced with a new ModuleData around the same message,
                // so the adapter sees a fresh item.
                rec.set(position, ModuleData(m))

                (callback.fragment.binding!!.recyclerView as RecyclerView).adapter?.notifyItemChanged(position)

                // With no navigation listener the method returns here, after the row has already
                // been marked read and refreshed.
                val c = when (val selected = callback.fragment.fragmentCommListener) {
                    null -> return
                    else -> selected
                }

                val type = callback.fragment.selectedNotificationType
                val notificationType = type.categoryId

                val b = Bundle()

                // The message's own source JSON is forwarded unchanged when present; otherwise the
                // bundle gets JSON rebuilt from the fields below.
                m.sourceJson?.let {

                    b.putString("com.pelnelio.scm_MESSAGE", m.sourceJson.toString())

                } ?: run {

                    val message = JSONObject();
                    message.put("messageId", m.messageId);
                    message.put("toStatus", m.toStatus);
                    message.put("userId", m.userId);
                    message.put("accountId", m.accountId);
                    message.put("name", m.description);
                    message.put("reply", m.reply);
                    message.put("IsRead", if (m.isRead) 1 else 0);
                    message.put("IsSaved", if (m.isSaved) 1 else 0);
                    message.put("IsTrashed", if (m.isTrashed) 1 else 0);
                    // The replied flag is kept under its own key beside the reply value put earlier.
                    message.put("IsReplied", if (m.isReplied) 1 else 0);
                    message.put("subject", m.subject);
                    message.put("emailAddress", m.emailAddress);
                    message.put("messageBody", m.messageBody);
                    message.put("createdDate", m.createdDate);
                    message.put("messageFrom", m.messageFrom);
                    message.put("messageTo", m.messageTo);
                    message.put("accountNumber", m.accountNumber);
                    message.put("PlaceHolderName", m.placeHolderName);
                    message.put("channelType", m.channelTypeName);
                    message.put("channelType", m.channelType);
                    message.put("messageAttachment", m.messageAttachment);
                    message.put("fromStatus", m.fromStatus);
                    message.put("createdBy", m.createdBy);

                    // attachmentData is added only when there is at least one attachment, and each
                    // one is serialized from its toJson string.
                    m.attachments.takeIf { it.isNotEmpty() }?.let {
                        val attachmentArray = JSONArray();
                        m.attachments.forEach { attachment ->
                            attachmentArray.put(JSONObject((attachment as Attachment).toJson()));
                        }
                        message.put("attachmentData", attachmentArray);
                    }

                    b.putString("com.pelnelio.scm_MESSAGE", message.toString())

                }



                // The category comes from the fragment's selected notification type and is stored
                // beside the message.
                b.putString("com.pelnelio.scm_MESSAGE_CATEGORY", notificationType)

                c.navigateTo(b, "MESSAGE_DETAIL")

                return

            }

            return

        }

        else {

            // The flag flips even when no handler is there to hear of it.
            m.isChecked = !m.isChecked

            if (callback != null) {

                callback.onRowChecked(m, position)

                return

            }

            return

        }

    }

}
