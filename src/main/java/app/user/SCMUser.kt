package app.user

/** The signed-in user (SessionManager.getUser()). */
typealias SCMUser = app.model2.UserSession
