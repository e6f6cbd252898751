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
import com.pelnelio.scm.R

/**
 * The "data" readers of UserApiRequests by kind: 0 validated account, 1 user status, 2 registered
 * account message, 3 service addresses, 5 user id, 4/6 plain success. A parse failure becomes an
 * error result with the handler's support message.
 */
object UserApiParsers {
    @JvmStatic
    fun parse(handler: ApiErrorHandler, kind: Int, data: String): Result2 = try {
        when (kind) {
            0 -> SuccessResult(ValidatedAccountCompanion.parseValidatedAccount(JSONObject(data)))
            1 -> SuccessResult(UserStatus().apply { value = JSONObject(data).optString("userStatus") })
            2 -> {
                JSONObject(data)
                // The local "check your e-mail" text, not the server's message.
                SuccessResult(MessageData().apply { value = SupportLinks.getString(R.string.json_response_parser_message) })
            }
            3 -> {
                val array = JSONArray(data)
                val list = ArrayList<Any?>()
                for (i in 0 until array.length()) list.add(AddressInput.parseAddress(array.optJSONObject(i)))
                if (list.isNotEmpty()) SuccessResult(list) else ErrorResult("No address found.", "")
            }
            5 -> SuccessResult(JSONObject(data).optString("userId"))
            else -> handler.createSuccessResult()
        }
    } catch (error: Exception) {
        error.printStackTrace()
        ErrorResult(handler.supportMessage)
    }
}
