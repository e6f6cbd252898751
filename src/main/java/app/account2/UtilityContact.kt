package app.account2

import com.google.gson.annotations.SerializedName

/**
 * Utility company contact information
 */
class UtilityContact {

    /**
     * Numeric id, unlike the String utilityId in CustomerAccount.
     */
    @SerializedName("utilityId")
    var utilityId: Int = 0

    @SerializedName("companyName")
    var companyName: String = ""

    @SerializedName("emailAddress")
    var emailAddress: String = ""

    /**
     * Kept as raw text with no format check.
     */
    @SerializedName("supportPhoneNumber")
    var supportPhoneNumber: String = ""

    /** The utility's name (the AutoPay text's {UtilityName}). */
    fun getUtilityName(): String = companyName
}
