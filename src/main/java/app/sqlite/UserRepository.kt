package app.sqlite

import app.error2.ApiErrorHandler
import app.network.response.ResponseMapper
import app.result2.Result2

/**
 * Parser of the two-factor answers (TwoFactorApi's): the request tag picks the ResponseMapper
 * kind that reads the user's channels (21), the resend message (22), the sent code (23) or the
 * user that a verified code signs in (24).
 */
class UserRepository : ApiErrorHandler() {

    override fun parseResponse(response: String, statusCode: Int, requestType: String): Result2 =
        when (requestType) {
            "GET_2FA_DATA" -> parseResponse(response, statusCode, mapper("parse2FAData", 21))
            "RESEND_2FA_CODE" -> parseResponse(response, statusCode, mapper("parseResend2FACode", 22), useRawResponse = true)
            "SEND_2FA_CODE" -> parseResponse(response, statusCode, mapper("parseSend2FACode", 23))
            "VERIFY_2FA_CODE" -> parseResponse(response, statusCode, mapper("parseVerify2FACode", 24))
            else -> createErrorResult(response, statusCode, "")
        }

    private fun mapper(name: String, kind: Int): (String) -> Result2 {
        val mapper = ResponseMapper(1, this, UserRepository::class.java, name,
            "$name(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, kind)
        return { mapper.invoke(it) as Result2 }
    }
}
