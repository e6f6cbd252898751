/*
 * Turns usage-service reply bodies into app results, choosing a parser by the request tag the
 * reply was sent under. Most tags go through the inherited parseResponse overload with a parser
 * reference, while the green button tags go through handleResponse, which maps HTTP status ranges
 * itself. The extension functions below parse JSON bodies and turn any exception into an
 * ErrorResult carrying supportMessage. Tags with no entry become error results.
 */
package app.remote2

import app.error2.ApiErrorHandler
import com.bumptech.glide.c_2
import app.result2.Result2 as AppData
import app.result2.ErrorResult
import app.result2.SuccessResult
import org.json.JSONArray
import org.json.JSONObject
import parsing.parseJsonObject
import sorting.UsageComparator

class UsageResponseParser : ApiErrorHandler() {
    /**
     * Several tags share one parser, such as every neighbour comparison tag using
     * parseCompareNeighbourResponseData, so a new tag only needs a line here pointing at an
     * existing or new parser.
     */
    override fun parseResponse(body: String, code: Int, type: String): AppData = when (type) {
        "GET_WATER" -> parseResponse(body, code, ::parseWaterGraphData)
        "GET_ELECTRIC" -> parseResponse(body, code, ::parseELectricGraphData)
        "GET_GENERATION" -> parseResponse(body, code, ::parseGenerationGraphData)
        "GET_NET_USAGE" -> parseResponse(body, code, ::parseGenerationGraphData)
        "GET_WATER_MONTHLY" -> parseResponse(body, code, ::parseWaterGraphMonthly)
        "GET_METER_TYPE" -> parseResponse(body, code, ::parseMeterTypeData)
        "GET_COMPARE_ELECTRIC" -> parseResponse(body, code, ::parseCompareElectricResponseData)
        "GET_GAS" -> parseResponse(body, code, ::parseGasGraphData)
        "GET_COMPARE_WATER" -> parseResponse(body, code, ::parseCompareWaterResponseData)
        "GET_COMPARE_GAS" -> parseResponse(body, code, ::parseCompareGasResponseData)
        "GET_COMPARE_UTILITY_GAS_NEIGHBOUR" -> parseResponse(body, code, ::parseCompareNeighbourResponseData)
        "GET_COMPARE_ZIP_WATER_NEIGHBOUR" -> parseResponse(body, code, ::parseCompareNeighbourResponseData)
        "GET_COMPARE_UTILITY_WATER_NEIGHBOUR" -> parseResponse(body, code, ::parseCompareNeighbourResponseData)
        "GET_PROJECTED_ELECTRIC" -> parseResponse(body, code, ::parseProjectedElectricData)
        "GET_GREEN_BUTTON_DATA_COUNT" -> handleResponse(body, code, ::parseGreenButtonDataCount)
        "GET_GREEN_BUTTON_DATA_ON_MAIL" -> handleResponse(body, code, ::parseGreenButtonDataSentOnMail)
        "GET_MONTHLY_LOAD_FACTOR_DATA_ELECTRIC" -> parseResponse(body, code, ::parseElectricLoadFactorData)
        "GET_COMPARE_UTILITY_ELECTRIC_NEIGHBOUR" -> parseResponse(body, code, ::parseCompareNeighbourResponseData)
        "GET_COMPARE_ZIP_ELECTRIC_NEIGHBOUR"-> parseResponse(body, code, ::parseCompareNeighbourResponseData)
        "GET_USAGE_METER" -> parseResponse(body, code, ::parseUsageMeterResponseData)
        "GET_USAGE_RATES" -> parseResponse(body, code, ::parseUsageRatesData)
        "GET_WEATHER_DATA" -> {
            val parser: (String) -> AppData = ::parseWeatherResponseData
            if (code in 200..299) {
                // The weather body has to be a JSON array before it reaches the parser
                try {
                    // Building a JSONArray throws when the body is not an array, so an object body
                    // or malformed text lands in the catch and yields supportMessage instead of
                    // reaching the parser.
                    val array = JSONArray(body)
                    // The parser receives the array serialized again by toString, not the raw body
                    // text.
                    if (code in 200..299) parser(array.toString()) else ErrorResult(supportMessage)
                } catch (e: Exception) {
                    ErrorResult(supportMessage)
                }
            } else {
                ErrorResult(supportMessage)
            }
        }
        "GET_PROJECTED_WATER" -> parseResponse(body, code, ::parseProjectedWaterData)
        "GET_COMPARE" -> parseResponse(body, code, ::parseCompareResponseData)
        "PROJECTED_USAGE_ALL" -> parseResponse(body, code, ::parseProjectedUsageAll)
        "GET_PROJECTED_GAS" -> parseResponse(body, code, ::parseProjectedGasData)
        "GET_PROJECTED_GENERATION" -> parseResponse(body, code, ::parseProjectedGeneration)
        "GET_COMPARE_ZIP_GAS_NEIGHBOUR" -> parseResponse(body, code, ::parseCompareNeighbourResponseData)
        "GET_USAGE" -> parseResponse(body, code, ::parseUsageResponseData)
        "GET_DEMAND_WATER" -> parseResponse(body, code, ::parseWaterGraphData)
        "GET_DEMAND_ELECTRIC" -> parseResponse(body, code, ::parseELectricGraphData)
        else -> createErrorResult(body, code, "")
    }

    /**
     * Status 200 to 299 goes to the parser, 400 to 499 to createErrorResult, and any other status,
     * such as 503, to an ErrorResult with getMessageForCode(503) and code 503.
     */
    fun handleResponse(body: String, code: Int, parser: (String) -> AppData): AppData {
        try {
            if (code in 200..299) {
                return parser(body)
            }
            if (code in 400..499) {
                return createErrorResult(body, code, "")
            }
            val result = ErrorResult(getMessageForCode(code))
            result.code = code
            return result
        } catch (e: Exception) {
            // Any failure falls back to the generic error result below
        }
        val result = ErrorResult(getMessageForCode(code))
        result.code = code
        return result
    }
}


/**
 * Any JSON or mapping failure is printed and returned as an error result rather than thrown, so
 * the caller always receives a result.
 */
fun UsageResponseParser.parseAppData(body: String): AppData {
    return try {
        val json = JSONObject(body)
        val data = parseJsonObject(json)
        SuccessResult(data)
    } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(supportMessage)
    }
}

fun UsageResponseParser.parseElectricUsages(body: String): AppData {
    return try {
        val json = JSONObject(body)
        // A missing or non-array field yields an empty list, which is still returned as a success.
        val items = json.optJSONArray("electricUsages") ?: JSONArray()
        val newList = ArrayList<Any>()
        for (i in 0 until items.length()) {
            // optJSONObject returns null for entries that are not objects, and that null is passed
            // on to parseMeterReading as it is.
            val item = items.optJSONObject(i)
            newList.add(c_2.parseMeterReading(item, false))
        }
        // Only electric usages are sorted; the generation and water lists below keep the order
        // they arrived in.
        newList.sortWith(UsageComparator(2))
        SuccessResult(newList)
    } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(supportMessage)
    }
}

/**
 * Same steps as parseElectricUsages, reading generationUsages and leaving the list unsorted.
 */
fun UsageResponseParser.parseGenerationUsages(body: String): AppData {
    return try {
        val json = JSONObject(body)
        val items = json.optJSONArray("generationUsages") ?: JSONArray()
        val newList = ArrayList<Any>()
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i)
            newList.add(c_2.parseMeterReading(item, false))
        }
        SuccessResult(newList)
    } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(supportMessage)
    }
}

/**
 * Same steps as parseGenerationUsages, reading the waterUsages field.
 */
fun UsageResponseParser.parseWaterUsages(body: String): AppData {
    return try {
        val json = JSONObject(body)
        val items = json.optJSONArray("waterUsages") ?: JSONArray()
        val newList = ArrayList<Any>()
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i)
            newList.add(c_2.parseMeterReading(item, false))
        }
        SuccessResult(newList)
    } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(supportMessage)
    }
}
