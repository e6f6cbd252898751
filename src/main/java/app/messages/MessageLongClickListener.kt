/*
 * A long press toggles the row's checked flag and tells the handler, if any. Returning true
 * consumes the event.
 */
package app.messages

import android.view.View
import app.attachment.ui.MessageRowCheckHandler

internal class MessageLongClickListener(

    private val data: ModuleData,
    private val callback: MessageRowCheckHandler?,
    private val position: Int

) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        val m = data.message

        m.isChecked = !m.isChecked

        callback?.onRowChecked(m, position)

        return true
    }

}
