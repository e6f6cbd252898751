package app.contactus.model

/** The reply to a contact-us request: the new request's message id, reference number and token. */
typealias ContactUsResponse = message.MessageResult
