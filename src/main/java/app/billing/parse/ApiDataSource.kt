package app.billing.parse

/** A request type's response parser (its error message comes from the base handler). */
typealias ApiDataSource = app.error2.ApiErrorHandler
