package faqdata

/** The FAQ requests' repository (app.contactsupport.FaqRepository). */
typealias FaqRepository = app.contactsupport.FaqRepository
