package com.pelnelio.scm.module.service.model

/**
 * A rate plan recommended for a new service (GET_RECOMMENDED_PLAN): its code (also read as code
 * and name), its name (title), description, the meter type it is for (0 power, 1 gas, 2 light) and
 * its "learn more" link.
 */
class RecommendedPlan(
    val planCode: String,
    val planName: String,
    val description: String,
    val meterType: Int = 0,
    val learnMoreUrl: String = ""
) {
    val code: String get() = planCode
    val name: String get() = planCode
    val title: String get() = planName
}
