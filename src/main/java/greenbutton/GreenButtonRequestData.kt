package greenbutton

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
)
