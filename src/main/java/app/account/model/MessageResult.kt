package app.account.model

/**
 * The reply to a service order of another kind (CREATE_OTHER_SERVICE_ORDER): the order was
 * created, with its message text.
 */
class MessageResult {
    var messageText = ""
}
