package com.pelnelio.scm.module.service.model

/**
 * A rate plan recommended for a new service (GET_RECOMMENDED_PLAN).
 */
class RecommendedPlan(val planCode: String, val planName: String, val description: String)
