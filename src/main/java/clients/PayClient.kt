package clients

/** The Google Pay client of the wallet payment screen. */
typealias PayClient = app.faq.FaqItemBinding
