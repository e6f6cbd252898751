package payment.parser

import app.payment.BankInfo
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import org.json.JSONObject

/**
 * Parser of the routing number look-up (GET_BANK_NAME); a reply without a bank name means the
 * routing number is unknown.
 */
object ParseBankName {
    fun parseBankNameDetails(json: String): Result2 {
        val root = JSONObject(json)
        val bankName = root.optString("bankName")
        return if (bankName.isEmpty()) {
            ErrorResult(root.optString("message"))
        } else {
            SuccessResult(BankInfo(root.optString("routingNumber"), bankName))
        }
    }
}
