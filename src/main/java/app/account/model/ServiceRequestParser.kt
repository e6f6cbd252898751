/*
 * Turns a JSON array into service request items that keep only the start date-time and
 * description. A null array gives an empty list.
 */
package app.account.model

import org.json.JSONArray
import org.json.JSONObject

abstract class ServiceRequestParser {
    companion object {
        @JvmStatic
        fun parseServiceRequests(jsonArray: JSONArray?): ArrayList<ServiceRequestItem> {
            val result = ArrayList<ServiceRequestItem>()
            if (jsonArray != null) {
                val length = jsonArray.length()
                for (i in 0 until length) {
                    var jsonObject = jsonArray.optJSONObject(i)
                    val item = ServiceRequestItem()
                    item.startDateTime = ""
                    item.description = ""
                    // A null element becomes an empty object, so it still adds an item with ""
                    // fields and item positions match the array's.
                    if (jsonObject == null) {
                        jsonObject = JSONObject()
                    }
                    val startDateTime = jsonObject.optString("startDateTimeField")
                    item.startDateTime = startDateTime
                    jsonObject.optBoolean("startDateTimeFieldSpecified")
                    jsonObject.optString("endDateTimeField")
                    jsonObject.optBoolean("endDateTimeFieldSpecified")
                    val description = jsonObject.optString("descriptionField")
                    item.description = description
                    jsonObject.optString("PropertyChanged")
                    result.add(item)
                }
            }
            return result
        }
    }
}
