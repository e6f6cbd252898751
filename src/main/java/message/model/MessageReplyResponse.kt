package message.model

/** The answer to a reply sent in a thread: the id of the new message, which its attachments are uploaded under. */
class MessageReplyResponse(val messageId: String = "")
