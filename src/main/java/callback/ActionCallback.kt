package callback

import androidx.fragment.app.Fragment
import app.attachment.ui.MessageThreadFragment
import app.navigation.ErrorCallback
import message.model.MessageItem
import message.model.SearchQuery

/**
 * The presenter of a screen's message editor sheet (kind 27: the reply sheet of a message thread):
 * sends what the sheet holds, and collapses the sheet on Back or on a touch outside it.
 */
class ActionCallback(val fragment: Fragment, private val kind: Int) : ErrorCallback {

    /**
     * Sends the reply [query] in the thread; its attachments go up under the reply's id once the
     * reply is made (MessageDetailHandler). When an upload of the last reply's attachments has
     * finished, the sheet hands in what it holds again (now without attachments): the thread is then
     * loaded again instead of sending a second reply.
     */
    fun submit(query: SearchQuery) {
        val thread = fragment as MessageThreadFragment
        val last = thread.replyMessage
        if (last != null && last.items.isNotEmpty() && query.attachments.isEmpty()) {
            thread.replyMessage = null
            thread.fetchMessageDetail()
            return
        }
        thread.replyMessage = MessageItem().apply {
            text = query.text
            items = ArrayList(query.attachments)
        }
        thread.showProgress()
        thread.messageViewModel.sendReply(thread.firstMessage, query.text)
    }

    /** Back while the sheet is open: the sheet goes down, the screen stays. */
    fun onBack() = collapseSheet()

    override fun collapseSheet() {
        val sheet = (fragment as MessageThreadFragment).replySheet ?: return
        sheet.isExpanded = true
        sheet.bottomSheetBehavior.state = 4
    }
}
