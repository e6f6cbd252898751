package message

/**
 * The reply to a new connect-me request (CREATE_CONNECT_ME_REQUEST): the message id its
 * attachments are uploaded under, the reference (ticket) number, the text to show and the token
 * the uploads are sent with.
 */
class MessageResult(
    val messageId: String,
    val referenceId: String,
    val successResponse: String,
    val accessToken: String
)

/**
 * The reply to a saved (draft) connect-me request (CREATE_CONNECT_ME_SAVE_REQUEST): the draft's
 * id, the text to show and the token its attachments are uploaded with.
 */
class DraftResult(
    val draftMessageId: String,
    val successResponse: String,
    val accessToken: String
)
