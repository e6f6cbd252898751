package message.model

/** The inbox's read filter, sent as messageStatus: every message, or only the unread ones. */
enum class MessageFilterType(val code: Int) {
    ALL_MESSAGES(0),
    UNREAD_MESSAGES(1)
}
