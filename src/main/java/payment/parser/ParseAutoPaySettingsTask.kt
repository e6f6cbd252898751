package payment.parser

import app.payment.model.AutoPayEnrollStatus
import app.result2.Result2
import app.result2.SuccessResult
import com.google.gson.Gson

/**
 * Parser of the AutoPay details of an account (AUTOPAY_DETAILS): the first element of the reply's
 * data array, in the JSON form of AutoPayEnrollStatus.
 */
object ParseAutoPaySettingsTask {
    fun parseAutoPayDetails(json: String): Result2 =
        SuccessResult(Gson().fromJson(json, AutoPayEnrollStatus::class.java))
}
