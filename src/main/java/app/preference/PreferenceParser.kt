package app.preference

import app.error2.ApiErrorHandler
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import org.json.JSONObject

/**
 * Response parser for preference screens. Delegates to [parseWrappedResponse]
 * which handles the wrapped `StatusCode`/`Content` response shape, and
 * to [parseResponse] for the raw-body `UPDATE_TFA` flow.
 */
class PreferenceParser : ApiErrorHandler() {

    override fun parseResponse(response: String, statusCode: Int, requestType: String): Result2 {
        return when (requestType) {
            "GET_PREFERENCE" -> {
                parseWrappedResponse(response, statusCode, ::parsPreferenceResponse)
            }

            "GET_PREFERENCE_CATEGORIES" -> {
                parseWrappedResponse(response, statusCode, ::parsPreferenceCategories)
            }

            "UPDATE_PREFERENCE" -> {
                parseWrappedResponse(response, statusCode, ::parsUpdatePreferenceResponse)
            }
            "UPDATE_TFA" -> parseResponse(response, statusCode, ::parseUpdateTFAResponse, checkStatus = true)
            // Push token calls always report success without parsing the body.
            "SET_PUSHTOKEN",
            "DELETE_PUSHTOKEN"-> {
                // The body and status code are ignored, so even an HTTP error is reported as
                // success.
                SuccessResult(1)
            }
            else -> {
                createErrorResult(response,statusCode,"")
            }
        }
    }

    /**
     * The envelope form ({status, data}) of the two-factor switch's answer; with [checkStatus] an
     * answer whose status.error is set is an error (ApiErrorHandler always checks it).
     */
    override fun parseResponse(response: String, statusCode: Int, parser: (String) -> Result2, checkStatus: Boolean): Result2 =
        parseResponse(response, statusCode, parser, "UPDATE_TFA", !checkStatus)

    /**
     * Converts the wrapped `StatusCode`/`Content` response shape into a
     * [Result2]. When `StatusCode` is in the success range the inner
     * `Content` field is parsed via [parserMethod]; otherwise either
     * the `Error.Message` or outer `Message` is used as the error message.
     */
    fun parseWrappedResponse(
        response: String,
        statusCode: Int,
        parserMethod: (String) -> Result2
    ): Result2 {
        if (statusCode in 200..299) {
            try {
                val jsonObject = JSONObject(response)

                // The body carries its own StatusCode, so an HTTP 2xx can still be an error; a
                // missing StatusCode reads as 0 and falls to the error branch.
                val statusCodeResId = jsonObject.optInt("StatusCode")
                if (statusCodeResId in 200..299) {
                    // A missing Content field is replaced with "{}", so parserMethod always
                    // receives a JSON object string.
                    val content = if (jsonObject.has("Content"))
                        JSONObject(response).optString("Content") else "{}"
                    return parserMethod(content)
                } else {
                    // Error.Message is preferred; the outer Message is used only when there is no
                    // Error object.
                    val errmessage = jsonObject.optJSONObject("Error")?.optString("Message")
                        ?: jsonObject.optString("Message")
                    return ErrorResult(errmessage, "")
                }
            } catch (ex: Exception) {
                // A body that is not JSON, or any exception thrown inside parserMethod, ends as
                // the generic support message.
                return ErrorResult(getSupportMessage())
            }
        } else {
            // Non-2xx bodies use the same Error/Message lookup, skipping StatusCode and Content
            // entirely.
            try {
                val jsonObject = JSONObject(response)
                val errmessage = jsonObject.optJSONObject("Error")?.optString("Message")
                    ?: jsonObject.optString("Message")
                return ErrorResult(errmessage, "")
            } catch (ex: Exception) {
                return ErrorResult(getSupportMessage())
            }
        }
    }
}
