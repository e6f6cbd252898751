package app.account.model

/**
 * Whether service of the asked type can start or stop at a premise
 * (SERVICE_PREMISE_ELIGIBILITY), with the server's message when not.
 */
class PremiseEligibility {
    var message: String = ""
    var premiseEligible: Boolean = false

    val eligible: Boolean
        get() = premiseEligible

    val isEligible: Boolean
        get() = premiseEligible
}
