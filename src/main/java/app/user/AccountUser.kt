package app.user

/** The signed-in user's account user record (JsonResponseParser kind 5). */
class AccountUser {
    var userId: String = ""
    var primaryEmail: String = ""
    var fullName: String = ""
}
