package greenbutton

import org.json.JSONObject

/**
 * Parameters of a Green Button data request.
 */
 data class GreenButtonRequestData(
    val accountNumber: String,
    val meterNumber: String,
    val startDate: String?,
    val endDate: String?,
    val periodicity: String?,
    val serviceAddress: String?,
    val fullName: String,
    val serviceType: String?,
    val uom:String?,
    val email:String,
    val userID:String
) {
    /** The body of the Green Button download request. */
    fun toJson(): JSONObject = JSONObject()
        .put("accountNumber", accountNumber)
        .put("meterNumber", meterNumber)
        .put("startDate", startDate)
        .put("endDate", endDate)
        .put("periodicity", periodicity)
        .put("serviceAddress", serviceAddress)
        .put("fullName", fullName)
        .put("serviceType", serviceType)
        .put("uom", uom)
        .put("email", email)
        .put("userID", userID)
}
