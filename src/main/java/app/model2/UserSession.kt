package app.model2

import org.json.JSONObject

/**
 * The signed-in user, read from the "user" object of the login data (SelectedAccountHolder
 * parseUserProfile fills it); rawJson keeps that object so it can be stored back unchanged.
 */
class UserSession {
    var uuid: String = ""
    var firstName: String = ""
    var middleName: String = ""
    var lastName: String = ""
    var email: String = ""
    var userName: String = ""
    var phoneNumber: String = ""
    var secondaryPhone: String = ""
    var deviceId: String = ""
    var languageCode: String = ""
    var tfaEnabled: Boolean = false
    var rawJson: JSONObject = JSONObject()

    /** The user's id; the server names it uuid. */
    val userId: String
        get() = uuid

    /** The user object as stored under "user" in the login data. */
    val userDetails: JSONObject
        get() = rawJson

    val fullName: String
        get() = listOf(firstName, middleName, lastName).filter { it.isNotBlank() }.joinToString(" ")
}
