package app.outage2

import org.json.JSONObject

/**
 * Answer of an outage look-up at a place (CHECK_OUTAGE_BY_LAT_LNG_TAG, CHECK_OUTAGE_BY_NAME_POSTAL_CODE):
 * whether an outage covers it, the incident ids and zip codes of the outages found, and the
 * server's message.
 */
class OutageExist {
    var exists: Boolean = false
    var outageIds: ArrayList<String> = ArrayList()
    var zipCodes: ArrayList<String> = ArrayList()
    var message: String = ""

    /** 1 when an outage was found, else 0. */
    val isOutageExist: Int get() = if (exists) 1 else 0
    val outageId: String get() = outageIds.firstOrNull() ?: ""
    val ids: ArrayList<String> get() = outageIds
    val errorMsg: String get() = message

    companion object {
        /**
         * Reads the whole reply {status:{message}, data:{isOutageExist, outageIds:[..], zipCodes:[..]}};
         * [byLocation] tells a look-up by coordinates from one by name and zip code (the same form).
         */
        @JvmStatic
        fun parse(json: JSONObject, byLocation: Boolean): OutageExist = OutageExist().apply {
            val data = json.optJSONObject("data") ?: json
            exists = data.optBoolean("isOutageExist")
            data.optJSONArray("outageIds")?.let { for (i in 0 until it.length()) outageIds.add(it.optString(i)) }
            data.optJSONArray("zipCodes")?.let { for (i in 0 until it.length()) zipCodes.add(it.optString(i)) }
            message = json.optJSONObject("status")?.optString("message").orEmpty()
        }
    }
}
