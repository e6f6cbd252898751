package app.tfa

import net.ralmero.ApiConfig

/**
 * Paths of the user management requests of My Profile; {userId} is filled in by the caller.
 */
object ProfileApiUrls {
    const val baseUrl = ApiConfig.userManagementServiceUrl
    private const val USERS = baseUrl + "api/1/users/"

    const val userDetailUrl = USERS + "{userId}"
    const val UPDATE_CONTACT_INFO_URL = USERS + "{userId}/Contact"
    const val setNameUrl = USERS + "{userId}/Name"
    const val setUsernameUrl = USERS + "Username"
    const val usernameAvailableUrl = USERS + "Username/Available"
    const val setPasswordUrl = USERS + "Password"
    const val MARKETING_PREF_ALERTS = USERS + "MarketingPreferences"
    const val marketingPreferencesUrl = USERS + "MarketingPreferences/Update"
    const val updateLanguage = USERS + "Language"
    const val forgetMe = USERS + "ForgetMe"
    const val personalInfo = USERS + "PersonalInfo"
    const val REGISTER_TFA_APP = USERS + "TwoFactor/App/Register"
    const val REMOVE_TFA_APP = USERS + "TwoFactor/App/Remove"
    const val tfaDevicesUrl = USERS + "TwoFactor/Devices"
    const val validateKeyUrl = USERS + "ValidateKey"
    const val resetPasswordUrl = USERS + "ResetPassword"
}
