package app.model

/** The signed-in user's profile (User), under the name the profile parser uses. */
typealias UserDetail = User
