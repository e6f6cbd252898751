/*
 * Turns the raw reply text of outage requests into Result2 values, choosing a parse case by the
 * request tag. parseResponse maps each tag to a function reference (a ResponseParser or an
 * OutageResponseParser carrying a case number). It passes that reference, with the reply and
 * status code, through the private overload, which adapts it to a String-to-Result2 function for
 * the inherited parseResponse. OutageBannerRepository returns an instance as its getApiParser, so
 * replies to its GET_OUTAGE_BANNER request arrive here. getSupportMessage exposes the handler's
 * supportMessage to the parse cases, which fall back on it when a reply cannot be read.
 */
package app.outage.data

import app.error2.ApiErrorHandler
import app.request.ResponseParser
import app.result2.Result2

/** The support message, which a parse case reports when the reply cannot be read. */
fun ApiErrorHandler.getSupportMessage(): String = supportMessage

/**
 * Holds no state of its own, and each matched tag builds a fresh parser object, so one instance
 * can serve every tag.
 */
class OutageDataProvider(): ApiErrorHandler() {

    /**
     * requestTag must equal one of the literal tags exactly. Several tags share a case:
     * OUTAGE_COUNT_TAG and OUTAGE_COUNT_BY_ZIP_TAG both run case 1 and yield the same sorted count
     * list. A tag matching no branch goes to createErrorResult and is never parsed.
     */
    override fun parseResponse(response: String, responseCode: Int, requestTag: String): Result2 {
        return when (requestTag) {

            "ALL_OUTAGE_TAG" -> {
                // The trailing number picks the case inside the parser object. Here it is
                // ResponseParser with 29, whose numbering is its own and separate from
                // OutageResponseParser's 0 to 7 used below.
                parseResponse(response,responseCode,ResponseParser(1,this,OutageDataProvider::class.java,"parseAllOutageData","parseAllOutageData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;",0,29))
            }
            "GET_OUTAGE_REPORT_RESPONSE" -> {
                // Case 0 expects a JSON array of premises. A reply that is not an array becomes an
                // ErrorResult carrying the support message.
                parseResponse(response,responseCode,OutageResponseParser(1,this,OutageDataProvider::class.java,"parseOutageResponseData","parseOutageResponseData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;",0,0))
            }
            "OUTAGE_COUNT_TAG", "OUTAGE_COUNT_BY_ZIP_TAG" -> {
                parseResponse(response,responseCode,OutageResponseParser(1,this,OutageDataProvider::class.java,"parseOutageCountData","parseOutageCountData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;",0,1))
            }
            "OUTAGE_REPORT_TAG" -> {
                parseResponse(response,responseCode,OutageResponseParser(1,this,OutageDataProvider::class.java,"parseReportOutageData","parseReportOutageData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;",0,2))
            }
            "INSIDE_OUTAGE_BY_ID_TAG" -> {
                parseResponse(response,responseCode,OutageResponseParser(1,this,OutageDataProvider::class.java,"parseInsideOutageData","parseInsideOutageData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;",0,3))
            }
            "GET_ADDRESS_LIST_TAG" -> {
                parseResponse(response,responseCode,OutageResponseParser(1,this,OutageDataProvider::class.java,"parseAddressListData","parseAddressListData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;",0,4))
            }
            "GET_LAT_LONG_BY_CITY_ZIP","GET_ADDRESS_DETAIL_BY_PLACE_ID_TAG" -> {
                parseResponse(response,responseCode,OutageResponseParser(1,this,OutageDataProvider::class.java,"parseAddressDetailData","parseAddressDetailData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;",0,5))
            }
            "CHECK_EXISTS_IN_TERRIOTORY_TAG" -> {
                // This branch and the next two set isHandleCommercialAccount, so their parser
                // receives the whole reply. Case 6 depends on that because it reads the top-level
                // status object's msgcode.
                parseResponse(response,responseCode,OutageResponseParser(1,this,OutageDataProvider::class.java,"parseExistInTerritoryData","parseExistInTerritoryData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;",0,6), isHandleCommercialAccount = true)
            }
            "CHECK_OUTAGE_BY_LAT_LNG_TAG" -> {
                parseResponse(response,responseCode,OutageResponseParser(1,this,OutageDataProvider::class.java,"parseOutageExistData","parseOutageExistData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;",0,7), isHandleCommercialAccount = true)
            }
            "CHECK_OUTAGE_BY_NAME_POSTAL_CODE" -> {
                parseResponse(response,responseCode,ResponseParser(1,this,OutageDataProvider::class.java,"parseOutageExistDataName","parseOutageExistDataName(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;",0,24), isHandleCommercialAccount = true)
            }

            "GET_OUTAGE_BY_ID_TAG" -> {
                parseResponse(response,responseCode,ResponseParser(1,this,OutageDataProvider::class.java,"parseOutageData","parseOutageData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;",0,25))
            }
            "GET_OUTAGE_BANNER" -> { parseResponse(response,responseCode,ResponseParser(1,this,OutageDataProvider::class.java,"parseOutageBannerData","parseOutageBannerData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;",0,26)) }
            "GET_POST_LOGIN_OUTAGE_BANNER" -> { parseResponse(response,responseCode,ResponseParser(1,this,OutageDataProvider::class.java,"parsePostLoginOutageBannerData","parsePostLoginOutageBannerData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;",0,27)) }
            "GET_CARE_TEAM_LOCATION" -> { parseResponse(response,responseCode,ResponseParser(1,this,OutageDataProvider::class.java,"parseCareTeamLocationData","parseCareTeamLocationData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;",0,28)) }

            else -> createErrorResult(response, responseCode, "")
        }
    }

    /**
     * Runs one of the parse cases ([parser], a ResponseParser or OutageResponseParser) on the reply;
     * isHandleCommercialAccount hands it the whole reply (status and data) instead of the data alone.
     */
    @JvmName("parseResponseAny")
    private fun parseResponse(response: String, statusCode: Int, parser: (Any?) -> Any?, isHandleCommercialAccount: Boolean = false): Result2 =
        parseResponse(response, statusCode, { body: String -> parser(body) as Result2 }, "", isHandleCommercialAccount)

}
