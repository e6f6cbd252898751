package messaging

/** The replies to a new and to a saved connect-me request, under the package the form's observer imports. */
typealias MessageResult = message.MessageResult
typealias DraftResult = message.DraftResult
