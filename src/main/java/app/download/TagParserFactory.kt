/*
 * Maps a response by tag: TAG_BASE64_DATA returns the body unchanged as success; every other tag
 * returns an ErrorResult with supportMessage.
 */
package app.download

import app.error2.ApiErrorHandler
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult

class TagParserFactory : ApiErrorHandler() {
    override fun parseResponse(
        jsonString: String,
        responseCode: Int,
        tag: String
    ) : Result2 = when (tag) {
        "TAG_BASE64_DATA" -> SuccessResult(jsonString)
        else-> ErrorResult(supportMessage)
    }
}
