package app.remote2

import app.error2.ApiErrorHandler
import app.outage.data.OutageResponseParser
import app.result2.Result2

/**
 * The parse functions UsageResponseParser routes its request types to. Their bodies are cases of
 * the function-reference classes OutageResponseParser and ResponseMapper (JSON forms there); each
 * function here is the named reference of its case.
 */
private fun UsageResponseParser.parseCase(name: String, case: Int, body: String): Result2 =
    OutageResponseParser(1, this, UsageResponseParser::class.java, name,
        "$name(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, case).invoke(body) as Result2

private fun UsageResponseParser.mapCase(case: Int, body: String): Result2 = ResponseMapper(case, this).invoke(body) as Result2

/** The support message, for the parse cases that fail. */
fun ApiErrorHandler.errorMessage(): String = supportMessage

fun UsageResponseParser.parseGasGraphData(body: String) = parseCase("parseGasGraphData", 8, body)
fun UsageResponseParser.parseGenerationGraphData(body: String) = parseCase("parseGenerationGraphData", 9, body)
fun UsageResponseParser.parseELectricGraphData(body: String) = parseCase("parseELectricGraphData", 10, body)
fun UsageResponseParser.parseWaterGraphData(body: String) = parseCase("parseWaterGraphData", 11, body)
fun UsageResponseParser.parseCompareElectricResponseData(body: String) = parseCase("parseCompareElectricResponseData", 13, body)
fun UsageResponseParser.parseCompareWaterResponseData(body: String) = parseCase("parseCompareWaterResponseData", 14, body)
fun UsageResponseParser.parseCompareGasResponseData(body: String) = parseCase("parseCompareGasResponseData", 15, body)
fun UsageResponseParser.parseProjectedElectricData(body: String) = parseCase("parseProjectedElectricData", 16, body)
fun UsageResponseParser.parseProjectedGeneration(body: String) = parseCase("parseProjectedGeneration", 17, body)
fun UsageResponseParser.parseUsageResponseData(body: String) = parseCase("parseUsageResponseData", 18, body)
fun UsageResponseParser.parseProjectedWaterData(body: String) = parseCase("parseProjectedWaterData", 19, body)
fun UsageResponseParser.parseProjectedGasData(body: String) = parseCase("parseProjectedGasData", 20, body)
fun UsageResponseParser.parseCompareNeighbourResponseData(body: String) = parseCase("parseCompareNeighbourResponseData", 21, body)
fun UsageResponseParser.parseProjectedUsageAll(body: String) = parseCase("parseProjectedUsageAll", 27, body)
fun UsageResponseParser.parseGreenButtonDataCount(body: String) = parseCase("parseGreenButtonDataCount", 28, body)
fun UsageResponseParser.parseCompareResponseData(body: String) = parseCase("parseCompareResponseData", 29, body)

fun UsageResponseParser.parseGreenButtonDataSentOnMail(body: String) = mapCase(0, body)
fun UsageResponseParser.parseElectricLoadFactorData(body: String) = mapCase(1, body)
fun UsageResponseParser.parseUsageMeterResponseData(body: String) = mapCase(2, body)
fun UsageResponseParser.parseWeatherResponseData(body: String) = mapCase(3, body)
fun UsageResponseParser.parseUsageRatesData(body: String) = mapCase(4, body)
fun UsageResponseParser.parseMeterTypeData(body: String) = mapCase(5, body)
fun UsageResponseParser.parseWaterGraphMonthly(body: String) = mapCase(8, body)
