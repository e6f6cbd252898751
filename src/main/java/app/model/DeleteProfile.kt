package app.model

/**
 * The answer to a delete-profile (forget me) request: whether the profile is deleted and the
 * message to show.
 */
class DeleteProfile {
    var message: String = ""
    var profileDeleted: Boolean = false
}
