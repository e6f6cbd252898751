package app.registration

import net.ralmero.ApiConfig

/** Paths of the registration requests (user management service). */
object RegistrationUrls {
    private const val USERS = ApiConfig.userManagementServiceUrl + "api/1/users/"

    /** A new user for an account: VALIDATE_USER_ACCOUNT checks the account and identity first. */
    const val validateAccountUrl = USERS + "Registration/ValidateAccount"
    const val registerUrl = USERS + "Registration"
    /** The user name and password of a user that was migrated from the old portal (CREATE_LEGACY_USER). */
    /** An invited guest signs up (REGISTER_GUEST_USER_ACCOUNT) with the key of the invitation. */
    const val guestUrl = USERS + "Registration/Guest"
    const val usernameAvailableUrl = USERS + "Username/Available"
    const val legacyUserUrl = USERS + "Registration/LegacyUser"
}
