/*
 * Carries out the parse cases as one Function1 class: each instance is a function reference that
 * remembers a case number and a receiver, and invoke switches on that number. Cases 0 to 7 cast
 * the receiver to OutageDataProvider and cases 8 and up cast it to UsageResponseParser, so a
 * receiver of the other type throws ClassCastException. Most cases parse the reply string with
 * org.json and return a SuccessResult with the model. If parsing throws, they print the stack
 * trace and return an ErrorResult with the support message. Case numbers must match those that
 * callers such as OutageDataProvider pass in.
 */
package app.outage.data

import app.util2.AddressParser
import app.account3.ApiParsers
import app.bank.BankNameParser
import app.compare.CompareGraphParser
import app.location.OutageLocationParser
import app.outage2.OutageCountData
import app.outage2.InsideOutageData
import app.outage2.ReportOutageResponse
import com.pelnelio.scm.module.outage.model.OutagePremises
import com.pelnelio.scm.module.outage.model.Place
import app.remote2.UsageResponseParser
import app.remote2.parseAppData
import app.remote2.parseElectricUsages
import app.remote2.parseGenerationUsages
import app.remote2.parseWaterUsages
import app.result2.ErrorResult
import app.result2.SuccessResult
import text.StringUtils
import app.usage.data.ProjectedUsageForAll
import com.bumptech.glide.c_2
import net.ralmero.ApiConfig
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections
import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference whose parsing work is selected by the case index.
class OutageResponseParser(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    value: Int,
    private val case: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, value), Function1<Any?, Any?> {
    /**
     * p1 must be a String. Each case casts it before its try block, so a wrong argument type
     * escapes as ClassCastException instead of becoming an ErrorResult.
     */
    override fun invoke(p1: Any?): Any? {
        // Only the listed numbers are matched explicitly. Every other value, including negatives
        // and 29 and above, falls to the else branch and ApiConfig.parseUsageData.
        when(case){
            0 -> return (receiver as OutageDataProvider).run {
                val p1 = p1 as String
                try {
                    // The JSONArray constructor throws on an object or on malformed text, so a
                    // reply wrapped in an object lands in the catch.
                    val jsonArray = JSONArray(p1)
                    SuccessResult(OutagePremises.parseList(jsonArray))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            1 -> return (receiver as OutageDataProvider).run {
                val p1 = p1 as String
                try {
                    // The list is sorted by OutageCountData's own compareTo ordering. Lists of
                    // zero or one element are returned as parsed, without sorting.
                    val list = OutageCountData.CREATOR.parseAll(JSONArray(p1))
                    if (list.size > 1) {
                        Collections.sort(list)
                    }
                    SuccessResult(list)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            2 -> return (receiver as OutageDataProvider).run {
                val p1 = p1 as String
                try {
                    // optBoolean yields false when isSuccess is missing or not readable as a
                    // boolean. A reply of {} therefore still succeeds as
                    // ReportOutageResponse(false), and only unparseable text reaches the catch.
                    val optBoolean = JSONObject(p1).optBoolean("isSuccess")
                    SuccessResult(ReportOutageResponse(optBoolean))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            3 -> return (receiver as OutageDataProvider).run {
                val p1 = p1 as String
                try {
                    SuccessResult(InsideOutageData.CREATOR.parse(JSONObject(p1)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            4 -> return (receiver as OutageDataProvider).run {
                val p1 = p1 as String
                try {
                    SuccessResult(Place.parseList(JSONArray(p1)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            5 -> return (receiver as OutageDataProvider).run {
                val p1 = p1 as String
                try {
                    SuccessResult(AddressParser.parseGeoLocation(JSONObject(p1)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            6 -> return (receiver as OutageDataProvider).run {
                val p1 = p1 as String
                try {
                    // Succeeds only when status.msgcode contains the word OUT009. Example:
                    // {"status":{"msgcode":"OUT009"}} gives SuccessResult(true), while
                    // {"status":{"message":"x"}} gives ErrorResult("x"). optString returns an
                    // empty string rather than null, so the support message is used only when
                    // status itself is absent.
                    val optStatus = JSONObject(p1).optJSONObject("status")
                    if (StringUtils.containsWord(optStatus?.optString("msgcode"), "OUT009", false)){
                        SuccessResult(true)
                    }else{
                        ErrorResult(optStatus?.optString("message") ?: getSupportMessage())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            7 -> return (receiver as OutageDataProvider).run {
                val p1 = p1 as String
                try {
                    SuccessResult(OutageLocationParser.parseOutageLocationData(JSONObject(p1), true))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            8 -> return (receiver as UsageResponseParser).run {
                val p1 = p1 as String
                try {
                    // A missing gasUsages key is read as an empty array, giving SuccessResult of
                    // an empty list rather than an error. An element that is not an object reaches
                    // the row parser as null from optJSONObject.
                    val optJSONArray = JSONObject(p1).optJSONArray("gasUsages") ?: JSONArray()
                    val list = ArrayList<Any>()
                    for (i in 0 until optJSONArray.length()) {
                        list.add(c_2.j(optJSONArray.optJSONObject(i), false))
                    }
                    SuccessResult(list)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            // Cases 9 to 12 hand the string straight to the receiver's extension parsers, which
            // build their own result without this class's try/catch. Cases 9 and 12 both call
            // parseGenerationUsages.
            9 -> return (receiver as UsageResponseParser).parseGenerationUsages(p1 as String)
            10 -> return (receiver as UsageResponseParser).parseElectricUsages(p1 as String)
            11 -> return (receiver as UsageResponseParser).parseWaterUsages(p1 as String)
            12 -> return (receiver as UsageResponseParser).parseGenerationUsages(p1 as String)
            13 -> return (receiver as UsageResponseParser).run {
                val p1 = p1 as String
                try {
                    // A missing compareElectricMe object is replaced by an empty one, so the graph
                    // parser always gets an object and only bad JSON text fails. Cases 14 and 15
                    // do the same with compareWaterMe and compareGasMe.
                    SuccessResult(CompareGraphParser.parseCompareGraph(JSONObject(p1).optJSONObject("compareElectricMe") ?: JSONObject()))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            14 -> return (receiver as UsageResponseParser).run {
                val p1 = p1 as String
                try {
                    SuccessResult(CompareGraphParser.parseCompareGraph(JSONObject(p1).optJSONObject("compareWaterMe") ?: JSONObject()))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            15 -> return (receiver as UsageResponseParser).run {
                val p1 = p1 as String
                try {
                    SuccessResult(CompareGraphParser.parseCompareGraph(JSONObject(p1).optJSONObject("compareGasMe") ?: JSONObject()))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            16 -> return (receiver as UsageResponseParser).run {
                val p1 = p1 as String
                try {
                    val jSONObject = JSONObject(p1)
                    // Checks projectedElectric first, then projectedElectricCommerical. When
                    // neither key exists, the last branch finds no projectedElectric object and
                    // hands parseUsage an empty object. Example:
                    // {"projectedElectricCommerical":{...}} is parsed from that inner object with
                    // false.
                    if (jSONObject.has("projectedElectric")) {
                        SuccessResult(ApiParsers.parseUsage(jSONObject.optJSONObject("projectedElectric") ?: JSONObject(), false))
                    } else if (jSONObject.has("projectedElectricCommerical")) {
                        SuccessResult(ApiParsers.parseUsage(jSONObject.optJSONObject("projectedElectricCommerical") ?: JSONObject(), false))
                    } else {
                        SuccessResult(ApiParsers.parseUsage(JSONObject(p1).optJSONObject("projectedElectric") ?: JSONObject(), false))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            17 -> return (receiver as UsageResponseParser).run {
                val p1 = p1 as String
                try {
                    // Unlike cases 16, 19 and 20, this case passes true as parseUsage's second
                    // argument, and it reads the projectedData key.
                    SuccessResult(ApiParsers.parseUsage(JSONObject(p1).optJSONObject("projectedData") ?: JSONObject(), true))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            18 -> return (receiver as UsageResponseParser).run {
                val p1 = p1 as String
                try {
                    // The whole reply object, not an inner key, goes to
                    // BankNameParser.parseUsageChart.
                    SuccessResult(BankNameParser.parseUsageChart(JSONObject(p1)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            19 -> return (receiver as UsageResponseParser).run {
                val p1 = p1 as String
                try {
                    // Same shape as case 20: a missing projectedWater key yields parseUsage of an
                    // empty object, not an error.
                    SuccessResult(ApiParsers.parseUsage(JSONObject(p1).optJSONObject("projectedWater") ?: JSONObject(), false))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            20 -> return (receiver as UsageResponseParser).run {
                val param1 = p1 as String
                try {
                    SuccessResult(ApiParsers.parseUsage(JSONObject(param1).optJSONObject("projectedGas") ?: JSONObject(), false))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            // Cases 21 to 26 all run the receiver's parseAppData on the raw string, which produces
            // its own result.
            21 -> return (receiver as UsageResponseParser).parseAppData(p1 as String)
            22 -> return (receiver as UsageResponseParser).parseAppData(p1 as String)
            23 -> return (receiver as UsageResponseParser).parseAppData(p1 as String)
            24 -> return (receiver as UsageResponseParser).parseAppData(p1 as String)
            25 -> return (receiver as UsageResponseParser).parseAppData(p1 as String)
            26 -> return (receiver as UsageResponseParser).parseAppData(p1 as String)
            27 -> return (receiver as UsageResponseParser).run {
                val p1 = p1 as String
                try {
                    // A missing projectedUsageForAll key gives ProjectedUsageForAll built from an
                    // empty object.
                    SuccessResult(ProjectedUsageForAll.createFromJson(JSONObject(p1).optJSONObject("projectedUsageForAll") ?: JSONObject()))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            28 -> return (receiver as UsageResponseParser).run {
                val p1 = p1 as String
                try {
                    // A missing IsAllDataExists gives SuccessResult(false). org.json keys are
                    // case-sensitive, so a key spelled isAllDataExists would not count.
                    SuccessResult(JSONObject(p1).optBoolean("IsAllDataExists", false))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
            else -> return (receiver as UsageResponseParser).run {
                val p1 = p1 as String
                try {
                    // The whole reply object is passed to ApiConfig.parseUsageData. Any exception
                    // it throws becomes the support-message ErrorResult.
                    SuccessResult(ApiConfig.parseUsageData(JSONObject(p1)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResult(getSupportMessage())
                }
            }
        }
    }
}

/** A gas usage row (case 8) by the name the parse cases call: the usage rows' own parser. */
private fun c_2.j(json: JSONObject, isResidential: Boolean) = parseMeterReading(json, isResidential)
