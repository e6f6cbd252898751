package app.account.model

import com.pelnelio.scm.module.service.model.RecommendedPlan

/** The start flow's names for the service replies: a time window, a created request, a rate plan. */
typealias ResultObject = ServiceRequestItem

typealias ServiceRequestHolder = RequestServiceResult

typealias ServiceResult = RequestServiceResult

typealias RateInfo = RecommendedPlan

/** The rate plans of one meter type (0 power, 1 gas, 2 light), as the start form lists them. */
class StartServiceRatePlanModel(val meterType: Int, val plans: ArrayList<RateInfo>) {
    companion object {
        /** The recommended plans grouped by their meter type. */
        @JvmStatic
        fun group(plans: List<RecommendedPlan>?): ArrayList<StartServiceRatePlanModel> = ArrayList(
            plans.orEmpty().groupBy { it.meterType }.map { (type, list) -> StartServiceRatePlanModel(type, ArrayList(list)) }
        )
    }
}

/**
 * The co-applicant of a start request: names, identity (SSN), e-mail, phones and date of birth
 * (the "coApplicant" object of the request).
 */
class CoApplicant(
    val firstName: String,
    val middleName: String,
    val lastName: String,
    val identity: String,
    val email: String,
    val phone: String,
    val secondaryPhone: String,
    val dob: String
) {
    val ssn: String get() = identity
    val primaryPhone: String get() = phone
    val dateOfBirth: String get() = dob

    companion object {
        /** Reads the request's "coApplicant" object (null without one). */
        @JvmStatic
        fun fromJson(json: org.json.JSONObject?): CoApplicant? = json?.let {
            CoApplicant(
                it.optString("firstName"), it.optString("middleName"), it.optString("lastName"), it.optString("identity"),
                it.optString("primaryEmail"), it.optString("primaryPhone"), it.optString("secondaryPhone"),
                it.optJSONObject("extension")?.optString("DOB").orEmpty()
            )
        }
    }
}
