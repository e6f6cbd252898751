/*
 * Turns a response body string into a SuccessResult or an ErrorResult, with mode choosing between
 * account details, account information or a form item, a list of customer accounts, and a public
 * IP address. Modes 0 to 2 catch any exception, print it and return an ErrorResult carrying
 * source's supportMessage, so source must be an ApiErrorHandler for those modes. The last mode has
 * no catch, so invalid JSON or a missing publicIpAddress key propagates to the caller.
 */
package app.network2

import app.result2.ErrorResult
import app.result2.SuccessResult
import app.util.AppUtils
import app.util4.StringResolver
import app.util5.SelectedAccountHolder
import app.account2.CustomerAccount
import app.parser.AccountInformationParser
import app.payment.model.AccountInfoParser
import app.model2.FormItem
import app.error2.ApiErrorHandler
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses a raw server response into a [SuccessResult] or an [ErrorResult].
 * [mode] selects the response type; [source] supplies the error message.
 */
class ResponseParser(
    private val mode: Int,
    private val source: Any?
) : (String) -> Any? {

    override fun invoke(s: String): Any? =
        when (mode) {
            0 -> try {
                    val details = AccountInfoParser.parseAccountInformation(JSONObject(s))
                    SuccessResult(details)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult((source as ApiErrorHandler).supportMessage)
                }
            1 -> try {
                    val obj = JSONObject(s)
                    val status = obj.optJSONObject("status")
                    val statusMessage = AppUtils.extractMessage(status?.optString("message"))
                    // A response that has no data object becomes a required FormItem whose label
                    // is the extracted status message, still wrapped as a success.
                    if (obj.optJSONObject("data") != null) {
                        SuccessResult(AccountInformationParser.parse(obj.optJSONObject("data") ?: JSONObject()))
                    } else {
                        val formItem = FormItem()
                        formItem.label = statusMessage
                        formItem.required = true
                        SuccessResult(formItem)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult((source as ApiErrorHandler).supportMessage)
                }
            2 -> try {
                    val list = mutableListOf<CustomerAccount>()
                    val json = JSONArray(s)
                    for (i in 0 until json.length()) {
                        list.add(StringResolver.parseAccount(json.optJSONObject(i)))
                    }
                    // The list reaches SelectedAccountHolder only after every element has parsed,
                    // so a failure on any element leaves the holder as it was.
                    SelectedAccountHolder.setAccounts(list)
                    SuccessResult(list)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult((source as ApiErrorHandler).supportMessage)
                }
            else -> {
                    val json = JSONObject(s)
                    SuccessResult(json.getString("publicIpAddress"))
                }
            }
}
