package app.parser

import app.model2.FormItem
import app.model2.RegistrationInfo
import app.util5.SelectedAccountHolder
import org.json.JSONObject

/**
 * Reads the login data (the "data" object of a sign-in answer, also what SessionManager stores)
 * into a FormItem: hint holds the access token, defaultValue the refresh token, errorText the token
 * type, placeholder the JSON itself, validator the user and format the registration state.
 */
object AccountInformationParser {
    @JvmStatic
    fun parse(data: JSONObject): FormItem {
        val item = FormItem()
        item.hint = data.optString("accessToken")
        item.defaultValue = data.optString("refreshToken")
        item.errorText = data.optString("tokenType")
        item.placeholder = data.toString()
        // Without a user object (nothing stored yet) there is no signed-in user.
        item.validator = data.optJSONObject("user")?.let { SelectedAccountHolder.parseUserProfile(it) }
        item.format = RegistrationInfo(data.optBoolean("isLegacyUser", false))
        return item
    }
}
