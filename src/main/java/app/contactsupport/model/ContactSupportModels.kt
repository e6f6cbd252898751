package app.contactsupport.model

/** The reply to a new connect-me request (ContactSupportViewModel.connectMeRequestData). */
typealias NewMessageResponse = message.MessageResult

/** The reply to a saved connect-me request (ContactSupportViewModel.saveDraftData). */
typealias DraftMessageResponse = message.DraftResult

/** The user id that USERID_BY_USERNAME answers with (app.remote.UserApiParsers kind 5). */
typealias UserDetail = String
