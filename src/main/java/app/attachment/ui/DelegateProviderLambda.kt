package app.attachment.ui

import app.messages.MessageItemAdapterDelegate

/**
 * Chooses which collaborator to build for the fragment based on field. Any value other than 0, 1
 * or 2 gives NotificationStarListener.
 */
class DelegateProviderLambda(val owner: NotificationInboxFragment, val field: Int) : () -> Any {
    override fun invoke(): Any {
        when (field) {
            0 -> return MessageRowCheckHandler(owner)
            1 -> return CheckedChangeDispatcher(owner, 1)
            2 -> return MessageItemAdapterDelegate(owner.filterHolder.value, owner.selectAllHolder.value)
            else -> return NotificationStarListener(owner)
        }
    }
}
