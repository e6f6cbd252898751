package com.pelnelio.scm.module.service.model

/**
 * One profile of the credit check run for a new customer (CONNECT_CHECK_EXPERIAN_*): the score and
 * the decision the bureau gave.
 */
class ExperianCreditProfile(val score: String, val decision: String)
