package app.remote

import app.error2.ApiErrorHandler
import app.form.AddressInput
import app.model3.MessageData
import app.model3.UserStatus
import app.model3.ValidatedAccountCompanion
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.SupportLinks
import org.json.JSONArray
import org.json.JSONObject

/**
 * The response parser of the registration requests (ProfileRepository): each request tag reads its
 * own "data" shape; an unknown tag becomes an error result.
 */
class UserApiRequests : ApiErrorHandler() {

    override fun parseResponse(databaseRef: String, username: Int, password: String): Result2 =
        when (password) {
            // Verification reuses the account-validation parser, so both answers share one shape.
            "VALIDATE_USER_ACCOUNT", "VERIFY_REGISTRATION_TOKEN" ->
                parseResponse(databaseRef, username, { guarded { parseValidatedAccount(it) } }, "", false)
            "USERID_BY_USERNAME" -> parseResponse(databaseRef, username, { guarded { parseUserId(it) } }, "", false)
            // Plain success or failure answers.
            "SET_IP_LOCK_COUNT", "RESENT_ACTIVATION_LINK", "CREATE_LEGACY_USER",
            "USERNAME_AVAILABLE_TAG", "REGISTER_GUEST_USER_ACCOUNT" ->
                parseResponse(databaseRef, username, { createSuccessResult() }, "", false)
            "CHECK_IS_USER_EXISTS" -> parseResponse(databaseRef, username, { guarded { parseIsUserExists(it) } }, "", false)
            "GET_SERVICE_ADDRESS" -> parseResponse(databaseRef, username, { guarded { parseServiceAddress(it) } }, "", false)
            "REGISTER_USER_ACCOUNT" -> parseResponse(databaseRef, username, { guarded { parseRegisteredUserAccount(it) } }, "", false)
            else -> createErrorResult(databaseRef, username, "")
        }

    /** A parse failure becomes an error result with the support message. */
    private inline fun guarded(parse: () -> Result2): Result2 = try {
        parse()
    } catch (error: Exception) {
        error.printStackTrace()
        ErrorResult(supportMessage)
    }

    private fun parseValidatedAccount(data: String): Result2 =
        SuccessResult(ValidatedAccountCompanion.parseValidatedAccount(JSONObject(data)))

    /** {userStatus, migratedUser, message}: only the user status is kept. */
    private fun parseIsUserExists(data: String): Result2 {
        val json = JSONObject(data)
        return SuccessResult(UserStatus().apply { value = json.optString("userStatus") })
    }

    /** A registered account: the result carries the local "check your e-mail" text. */
    private fun parseRegisteredUserAccount(data: String): Result2 {
        JSONObject(data)
        return SuccessResult(MessageData().apply { value = SupportLinks.getString(2131954489) })
    }

    /** [{address...}]: an empty list is an error. */
    private fun parseServiceAddress(data: String): Result2 {
        val array = JSONArray(data)
        val list = ArrayList<Any?>()
        for (i in 0 until array.length()) list.add(AddressInput.parseAddress(array.optJSONObject(i)))
        return if (list.isNotEmpty()) SuccessResult(list) else ErrorResult("No address found.", "")
    }

    /** {userId, primaryEmail, fullName}: the user id. */
    private fun parseUserId(data: String): Result2 = SuccessResult(JSONObject(data).optString("userId"))
}
