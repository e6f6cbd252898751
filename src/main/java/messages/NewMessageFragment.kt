package messages

/** The new contact-us message form (module CONTACT_US / MESSAGE_NEW): app.attachment.ui.ContactUsFragment. */
typealias NewMessageFragment = app.attachment.ui.ContactUsFragment
