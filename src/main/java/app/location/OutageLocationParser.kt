package app.location

import app.outage2.OutageExist
import org.json.JSONObject

/** Parser of the outage look-up at a place (CHECK_OUTAGE_BY_LAT_LNG_TAG). */
object OutageLocationParser {
    @JvmStatic
    fun parseOutageLocationData(json: JSONObject, byLocation: Boolean): OutageExist = OutageExist.parse(json, byLocation)
}
