package message.model

/**
 * One connect-me request (support ticket) as the request tracker shows it (TRACK_REQUEST_DETAIL,
 * read by ApiConfig.parseSupportRequest): who sent it, its topic, subject and comments, its ticket
 * number and when it was created.
 */
class DataResponse {
    var emailAddress = ""
    var accountNumber = ""
    var topic = ""
    var subject = ""
    var comments = ""
    var ticketNumber = ""
    var createDateTime = ""
    var status = ""

    /** The request's kind: its topic. */
    val requestType: String get() = topic

    /** What the request is about: its subject. */
    val description: String get() = subject

    val createdDate: String get() = createDateTime
}
