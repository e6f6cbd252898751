package app.account.model

/**
 * The reply to a service order of another kind (CREATE_OTHER_SERVICE_ORDER): the order was
 * created; its message text is not kept.
 */
class MessageResult
