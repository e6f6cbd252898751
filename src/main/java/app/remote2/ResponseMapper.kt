/*
 * Turns raw API response strings into SuccessResult or ErrorResult values, with the branch fixed
 * per instance by caseIndex. Each branch casts receiver to the type it needs: a usage,
 * energy-efficiency, FAQ, feedback, passkey or account data source. On any exception, the JSON
 * branches fall back to that receiver's errorMessage text. Three branches (6, 7, 16) hand the work
 * to the receiver instead. The guest-role branch also changes shared state: it clears
 * CacheStore.items and starts a background save.
 */
package app.remote2

import efficiency.LikeStats
import app.account3.AccountInformationParser
import app.account3.ApiParsers
import app.billing.parse.ApiDataSource
import app.context.CommonUtils
import app.coroutines.CoroutineDispatchers
import app.coroutines.CoroutineLauncher
import app.coroutines.CoroutineScopes
import app.constants.CacheStore
import app.data.sync.SaveGuestRolesTask
import app.energyefficiency.EnergyEfficiencyDataSource
import app.energyefficiency.parseProgram
import app.faq.FaqDataSource
import app.faq.FaqItem
import app.solvifen.PasskeyRequestParser
import app.model2.FormItem
import app.result2.ErrorResult
import app.result2.SuccessResult
import app.subuser.GuestUser
import app.subuser.GuestUserAddValuesGuestRole
import app.usage.UsageMeterDataCreator
import app.usage.UsageRecord
import app.util.AppUtils
import app.util.DateUtils
import com.pelnelio.scm.module.usage.model.UsageMeterData
import feedback.FeedbackCategory
import feedback.FeedbackRequest
import net.ralmero.ApiConfig
import app.util4.StringResolver
import java.util.ArrayList
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * caseIndex is fixed at construction, so one instance always runs the same branch, and receiver
 * must be the type that branch casts it to.
 */
class ResponseMapper(private val caseIndex: Int, private val receiver: Any) : Function1<Any, Any> {
    /**
     * Every branch that reads p1 expects a String, and the casts of p1 and receiver happen before
     * each try, so a wrong type escapes as ClassCastException instead of becoming an ErrorResult.
     */
    override fun invoke(p1: Any): Any {
        return when (caseIndex) {
            0 -> { // fixed success message
                // Neither p1 nor receiver is read; the message comes from the two resource IDs
                // passed to StringResolver.
                SuccessResult(StringResolver.getString(2131955749, 2131955750))
            }
            1 -> { // highest usage among the current month's electric usage rows
                val response = p1 as String
                val dataSource = receiver as UsageResponseParser
                return try {
                    val root = JSONObject(response)
                    // A missing electricUsages key yields an empty array, so the result is built
                    // from an empty list rather than failing.
                    val rows = root.optJSONArray("electricUsages") ?: JSONArray()
                    val list = ArrayList<UsageRecord>()
                    for (i in 0 until rows.length()) {
                        // Each row is parsed with the flag false, while the water-rows branch
                        // passes true to the same parser.
                        list.add(com.bumptech.glide.c_2.parseMeterReading(rows.optJSONObject(i), false))
                    }
                    var maxUsage: Int? = null
                    // Rows are grouped by billingMonth, and only the group whose key equals
                    // today's date formatted as yyyyMM is kept; e.g. current-month rows with usage
                    // 10 and 25 plus an older row with 40 give 25.
                    val byCurrentMonth = list.groupBy { it.billingMonth }[DateUtils.formatDate(Date(), "yyyyMM", false)]
                    // If no row carries the current month, the lookup gives null and maxUsage
                    // stays null, which is passed as is to AppUtils.nonNullInt.
                    byCurrentMonth?.maxByOrNull { it.usage }?.let { maxUsage = it.usage }
                    SuccessResult(AppUtils.nonNullInt(maxUsage))
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any parse failure, including a malformed JSON string, is reported with the
                    // receiver's errorMessage text rather than the exception's message.
                    ErrorResult(dataSource.errorMessage())
                }
            }
            2 -> { // meter list
                val response = p1 as String
                val dataSource = receiver as UsageResponseParser
                val meters = ArrayList<UsageMeterData>()
                return try {
                    // Here the response must be a top-level JSON array, not an object; one meter
                    // is parsed per element, in array order.
                    val array = JSONArray(response)
                    for (i in 0 until array.length()) {
                        // optJSONObject gives null for an element that is not an object, and that
                        // null is passed straight to the meter parser.
                        meters.add(UsageMeterDataCreator.parseUsageMeter(array.optJSONObject(i)))
                    }
                    SuccessResult(meters)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            3 -> {
                val response = p1 as String
                val dataSource = receiver as UsageResponseParser
                val items = ArrayList<Any?>()
                return try {
                    val array = JSONArray(response)
                    for (i in 0 until array.length()) {
                        // Each element becomes one entry through CommonUtils.parseWeather; the
                        // list is typed Any?, so entries may be null.
                        items.add(CommonUtils.parseWeather(array.optJSONObject(i)))
                    }
                    SuccessResult(items)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            4 -> { // current rate list
                val response = p1 as String
                val dataSource = receiver as UsageResponseParser
                return try {
                    // Rates are read from the GetCurrentRate array, and a missing key gives an
                    // empty result list.
                    val array = (JSONObject(response).optJSONArray("GetCurrentRate") ?: JSONArray())
                    val rates = ArrayList<Any?>()
                    for (i in 0 until array.length()) {
                        rates.add(com.bumptech.glide.d_2.p(array.optJSONObject(i)))
                    }
                    SuccessResult(rates)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            5 -> { // budget bill status
                val response = p1 as String
                val dataSource = receiver as UsageResponseParser
                return try {
                    val array = JSONObject(response).optJSONArray("_BillingGetMyBudgetBillStatus")
                    // Only the first status row is read; an empty array yields an empty string as
                    // the status.
                    val status = if (array.length() > 0) array.optJSONObject(0).optString("Status") else ""
                    SuccessResult(status)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            6 -> {
                val response = p1 as String
                val dataSource = receiver as UsageResponseParser
                // Parsing and error handling are left entirely to the receiver, so this mapper's
                // try/catch pattern does not apply here.
                return dataSource.parseElectricUsages(response)
            }
            7 -> {
                val response = p1 as String
                val dataSource = receiver as UsageResponseParser
                // As in the electric branch above, the receiver does all parsing for water usages.
                return dataSource.parseWaterUsages(response)
            }
            8 -> { // water usage rows
                val response = p1 as String
                val dataSource = receiver as UsageResponseParser
                val usages = ArrayList<UsageRecord>()
                return try {
                    // Same loop as the electric branch but over waterUsages with the flag true,
                    // and every row is returned without filtering by month.
                    val rows = (JSONObject(response).optJSONArray("waterUsages") ?: JSONArray())
                    for (i in 0 until rows.length()) {
                        usages.add(com.bumptech.glide.c_2.parseMeterReading(rows.optJSONObject(i), true))
                    }
                    SuccessResult(usages)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            9 -> { // program list
                val response = p1 as String
                val dataSource = receiver as EnergyEfficiencyDataSource
                return try {
                    // Programs arrive as a bare JSON array, and each element goes through
                    // parseProgram, the same parser the single-program branch applies to the whole
                    // object.
                    val array = JSONArray(response)
                    val programs = ArrayList<Any?>()
                    for (i in 0 until array.length()) {
                        programs.add(parseProgram(array.optJSONObject(i)))
                    }
                    SuccessResult(programs)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            10 -> { // single program
                val response = p1 as String
                val dataSource = receiver as EnergyEfficiencyDataSource
                return try {
                    // The whole response is treated as one program object.
                    val program = parseProgram(JSONObject(response))
                    SuccessResult(program)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            11 -> { // like and view counts
                val response = p1 as String
                val dataSource = receiver as EnergyEfficiencyDataSource
                return try {
                    val root = JSONObject(response)
                    val stats = LikeStats()
                    // Both counts are read as strings and converted by AppUtils.parseCount, so a
                    // missing key reaches parseCount as the empty string optString returns.
                    stats.likeCount = AppUtils.parseCount(root.optString("likeCount"))
                    stats.viewCount = AppUtils.parseCount(root.optString("viewCount"))
                    SuccessResult(stats)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            12 -> { // like status
                val response = p1 as String
                val dataSource = receiver as EnergyEfficiencyDataSource
                return try {
                    // optBoolean gives false when the like key is missing.
                    val liked = JSONObject(response).optBoolean("like")
                    SuccessResult(liked)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            13 -> {
                val response = p1 as String
                val dataSource = receiver as FaqDataSource
                return try {
                    // The whole array is handed to ApiConfig.parseList in a single call.
                    SuccessResult(ApiConfig.parseList(JSONArray(response)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            14 -> { // faq list
                val response = p1 as String
                val dataSource = receiver as FaqDataSource
                return try {
                    val items = ArrayList<FaqItem?>()
                    val array = JSONArray(response)
                    for (i in 0 until array.length()) {
                        val obj = array.optJSONObject(i)
                        // Every field goes through AppUtils.cleanText, and a missing key reaches
                        // it as the empty string from optString.
                        val item = FaqItem()
                        item.question = AppUtils.cleanText(obj.optString("question"))
                        item.answer = AppUtils.cleanText(obj.optString("answer"))
                        item.categoryName = AppUtils.cleanText(obj.optString("categoryName"))
                        items.add(item)
                    }
                    SuccessResult(items)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            15 -> { // feedback categories
                val response = p1 as String
                val dataSource = receiver as FeedbackRequest
                return try {
                    val array = JSONArray(response)
                    // The list is presized to the array length, since exactly one category is
                    // added per element.
                    val cats = ArrayList<FeedbackCategory?>(array.length())
                    for (i in 0 until array.length()) {
                        val obj = array.optJSONObject(i)
                        val category = FeedbackCategory()
                        category.categoryId = ""
                        category.categoryName = ""
                        // The server keys are feedback_Category_Id and feedback_Category; a
                        // missing key leaves an empty string.
                        category.categoryId = obj.optString("feedback_Category_Id")
                        category.categoryName = obj.optString("feedback_Category")
                        obj.optInt("utility_Id")
                        cats.add(category)
                    }
                    SuccessResult(cats)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            16 -> {
                val response = p1 as String
                val dataSource = receiver as FeedbackRequest
                // The result comes from the receiver's fetchCategories, not from this mapper's
                // parsing.
                return dataSource.fetchCategories()
            }
            17 -> {
                val response = p1 as String
                val dataSource = receiver as PasskeyRequestParser
                return try {
                    // The whole response object is passed to the helper, and its return value is
                    // wrapped unchanged.
                    val options = android.support.v4.media.session.b_2.p(JSONObject(response))
                    SuccessResult(options)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            18 -> {
                val response = p1 as String
                val dataSource = receiver as PasskeyRequestParser
                return try {
                    // Same shape as the previous branch but with a different helper, which also
                    // receives the whole response object.
                    val options = com.bumptech.glide.c_2.l(JSONObject(response))
                    SuccessResult(options)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            19 -> { // status message
                val response = p1 as String
                val dataSource = receiver as PasskeyRequestParser
                return try {
                    // A missing status object leaves status null, so cleanText receives null
                    // instead of a string.
                    val status = JSONObject(response).optJSONObject("status")
                    SuccessResult(AppUtils.cleanText((status?.optString("message"))))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            20 -> { // parsed "data" object, or the status message when there is none
                val response = p1 as String
                val dataSource = receiver as PasskeyRequestParser
                return try {
                    val root = JSONObject(response)
                    val status = root.optJSONObject("status")
                    val message = AppUtils.cleanText(status?.optString("message"))
                    // Whether a data object is present picks the result type: account information
                    // when it is there, otherwise a FormItem holding the status message.
                    if (root.optJSONObject("data") != null) {
                        val accountInformation = AccountInformationParser.parse(root.optJSONObject("data") ?: JSONObject())
                        SuccessResult(accountInformation)
                    } else {
                        val item = FormItem()
                        // The status message becomes the label and the item is marked editable;
                        // the message may come from a null status passed through cleanText.
                        item.label = message
                        item.isEditable = true
                        SuccessResult(item)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            21 -> { // status message
                val response = p1 as String
                val dataSource = receiver as PasskeyRequestParser
                return try {
                    val status = JSONObject(response).optJSONObject("status")
                    // Same as the earlier status-message branch: status.message is read through
                    // cleanText.
                    SuccessResult(AppUtils.cleanText((status?.optString("message"))))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            22 -> { // guest users
                val response = p1 as String
                val dataSource = receiver as ApiDataSource
                return try {
                    val root = JSONObject(response)
                    // A missing guestUsersData key gives an empty list rather than an error.
                    val guestUsersData = root.optJSONArray("guestUsersData")
                    if (guestUsersData != null) {
                        // The array is serialised and parsed again, so GuestUser is built from
                        // objects in a freshly parsed array.
                        val json = guestUsersData.toString()
                        val guestUsers = ArrayList<GuestUser?>()
                        val array = JSONArray(json)
                        if (array.length() > 0) {
                            for (i in 0 until array.length()) {
                                // getJSONObject throws for an element that is not an object, which
                                // turns the whole branch into an ErrorResult.
                                guestUsers.add(GuestUser(array.getJSONObject(i)))
                            }
                        }
                        SuccessResult(guestUsers)
                    } else {
                        SuccessResult(ArrayList<GuestUser?>())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            23 -> { // status message, or a fallback text
                val response = p1 as String
                val dataSource = receiver as ApiDataSource
                return try {
                    val status = JSONObject(response).optJSONObject("status")
                    // The status message is returned only when AppUtils.hasText accepts it;
                    // otherwise the text for the two resource IDs below is returned instead.
                    val message = status?.optString("message")
                    SuccessResult(
                        if (AppUtils.hasText((message))) message!!
                        else StringResolver.getString(2131951984, 2131951985)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            24 -> { // status message, or a fallback text
                val response = p1 as String
                val dataSource = receiver as ApiDataSource
                return try {
                    val status = JSONObject(response).optJSONObject("status")
                    // Same logic as the previous branch, with a different pair of resource IDs for
                    // the fallback text.
                    val message = status?.optString("message")
                    SuccessResult(
                        if (AppUtils.hasText((message))) message!!
                        else StringResolver.getString(2131952022, 2131952023)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            25 -> {
                // The same status-or-fallback logic runs in a helper that has its own fallback
                // IDs.
                return parseMessageResult(p1)
            }
            26 -> {
                // The helper's fallback IDs match those of branch 23, so both give the same text
                // when no message is present.
                return parseMessageResultAlt(p1)
            }
            27 -> { // guest roles
                // Unlike the other branches, this one has side effects: it clears CacheStore.items
                // and starts a background save.
                return parseGuestRoles(p1)
            }
            28 -> {
                val response = p1 as String
                val dataSource = receiver as ApiDataSource
                return try {
                    // The whole response object is parsed as one customer by
                    // ApiParsers.parseCustomer.
                    SuccessResult(ApiParsers.parseCustomer(JSONObject(response)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
            else -> { // always a fixed success string
                // Any caseIndex below 0 or above 28 lands here, and the receiver is still cast to
                // ApiDataSource, so a different receiver type throws before the constant is
                // returned.
                val dataSource = receiver as ApiDataSource
                return try {
                    SuccessResult("success")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(dataSource.errorMessage())
                }
            }
        }
    }

    /**
     * Reads status.message and returns it when AppUtils.hasText accepts it, otherwise the resource
     * text for its own ID pair; parse failures become an ErrorResult carrying the receiver's
     * message.
     */
    private fun parseMessageResult(p1: Any): Any {
        val response = p1 as String
        val dataSource = receiver as ApiDataSource
        return try {
            val status = JSONObject(response).optJSONObject("status")
            val message = status?.optString("message")
            SuccessResult(
                if (AppUtils.hasText((message))) message!!
                else StringResolver.getString(2131952014, 2131952015)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorResult(dataSource.errorMessage())
        }
    }

    /**
     * Same steps as parseMessageResult, differing only in the fallback ID pair.
     */
    private fun parseMessageResultAlt(p1: Any): Any {
        val response = p1 as String
        val dataSource = receiver as ApiDataSource
        return try {
            val status = JSONObject(response).optJSONObject("status")
            val message = status?.optString("message")
            SuccessResult(
                if (AppUtils.hasText((message))) message!!
                else StringResolver.getString(2131951984, 2131951985)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorResult(dataSource.errorMessage())
        }
    }

    /**
     * Parses guestRoles into a list, empties the shared cache, queues a background save of the
     * list, and returns the list without waiting for the save.
     */
    private fun parseGuestRoles(p1: Any): Any {
        val response = p1 as String
        val dataSource = receiver as ApiDataSource
        return try {
            val roles: ArrayList<GuestUserAddValuesGuestRole?>
            val rolesArray = JSONObject(response).optJSONArray("guestRoles")
            // A missing guestRoles key still goes through the cache reset and the save, with an
            // empty list.
            if (rolesArray != null) {
                roles = android.support.v4.media.session.b_2.n(rolesArray)
            } else {
                roles = ArrayList<GuestUserAddValuesGuestRole?>()
            }
            // The shared CacheStore.items is emptied on every call, before the save is launched,
            // even when no roles were parsed.
            CacheStore.items.clear()
            // stores the parsed roles in the background
            CoroutineLauncher.launch(CoroutineScopes.create(CoroutineDispatchers.background), null, SaveGuestRolesTask(roles, null), 3)
            // The result is returned right away; the launched task runs on the background
            // dispatcher apart from this return.
            SuccessResult(roles)
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorResult(dataSource.errorMessage())
        }
    }
}
