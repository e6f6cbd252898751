package payment.parser

import app.payment.AutoPayEnrollmentResult
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import org.json.JSONObject

/**
 * Parsers of the AutoPay set-up, enroll, un-enroll and delete replies.
 */
object ParseAutoPayEnrollment {

    /**
     * A reply whose "result" is "Success" (any case) gives true; any other result is an error
     * carrying the reply's message.
     */
    fun parseResponseWithSuccessFailed(json: String): Result2 {
        val root = JSONObject(json)
        return if (root.optString("result").equals("Success", true)) {
            SuccessResult(true)
        } else {
            ErrorResult(root.optString("message"))
        }
    }

    /** The first element of the data array: its "isSuccess" flag and "message". */
    fun parseCommonSuccessResponse(json: String): Result2 {
        val root = JSONObject(json)
        return SuccessResult(AutoPayEnrollmentResult(root.optBoolean("isSuccess"), root.optString("message")))
    }
}
