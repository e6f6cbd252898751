package labels

/** The server texts of labels, else the app's strings (app.util4.StringResolver). */
typealias LabelProvider = app.util4.StringResolver
