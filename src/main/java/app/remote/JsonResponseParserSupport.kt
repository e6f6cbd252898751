package app.remote

import app.bank.BankNameParser
import app.form.AddressInput
import app.usage.MeterParcelCreator
import app.util2.AddressParser
import app.util4.StringResolver
import com.bumptech.glide.c_2
import com.pelnelio.scm.module.service.model.RecommendedPlan
import org.json.JSONObject

/*
 * The parse functions that JsonResponseParser's kinds call, under the names they call them by.
 */

/** Kind 3: one address of the user's address list. */
fun StringResolver.Companion.parseAddress(json: JSONObject?) = AddressInput.parseAddress(json)

/** Kind 11: the customer detail (CustomerAccount). */
fun c_2.m(json: JSONObject) = StringResolver.parseAccountDetails(json)

/** Kind 13: one meter of the meter list. */
fun MeterParcelCreator.Companion.parseMeter(json: JSONObject) = with(MeterParcelCreator) { json.parseMeter() }

/** Kind 18: the account detail of an account detail answer (an empty one for none). */
fun AddressParser.parse(json: JSONObject?) = parseAccountInfo(json ?: JSONObject())

/**
 * Kind 24: the recommended rate plans, {"plans":[{"planCode","planName","description",
 * "meterType" (0 power, 1 gas, 2 light),"learnMoreUrl"}]}.
 */
fun BankNameParser.parseList(json: JSONObject): ArrayList<RecommendedPlan> {
    val plans = json.optJSONArray("plans")
    val result = ArrayList<RecommendedPlan>()
    if (plans != null) {
        for (i in 0 until plans.length()) {
            val plan = plans.optJSONObject(i) ?: continue
            result.add(
                RecommendedPlan(
                    plan.optString("planCode"),
                    plan.optString("planName"),
                    plan.optString("description"),
                    plan.optInt("meterType"),
                    plan.optString("learnMoreUrl")
                )
            )
        }
    }
    return result
}
