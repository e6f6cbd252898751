package app.faq

/** The FAQ requests' response parser (its error message comes from the base handler). */
typealias FaqDataSource = app.error2.ApiErrorHandler
