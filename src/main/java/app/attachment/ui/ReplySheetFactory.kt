/*
 * Returns an AttachmentActionHandler with type 1 when type is 0, otherwise a
 * MessageThreadActionListener.
 */
package app.attachment.ui

class ReplySheetFactory(private val fragment: MessageThreadFragment, private val type: Int) : (() -> Any) {

    override fun invoke(): Any {
        return when (type) {
            0 -> AttachmentActionHandler(fragment, 1)
            else -> MessageThreadActionListener(fragment)
        }
    }

}
