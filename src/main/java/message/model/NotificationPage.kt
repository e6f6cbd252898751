package message.model

/**
 * One page of the user's inbox (GET_MESSAGE_BY_USER_ID) or the messages of one thread
 * (GET_MESSAGE_DETAIL), with the key and time stamp that the next page request continues from.
 */
class NotificationPage(
    val messages: ArrayList<MessageItem> = ArrayList(),
    var pageKey: String = "",
    var lastTimestamp: Long = 0,
    var totalCount: Int = 0
) {
    /** The inbox rows of the page (the same list). */
    val notifications: ArrayList<MessageItem> get() = messages
    val rows: ArrayList<MessageItem> get() = messages
}
