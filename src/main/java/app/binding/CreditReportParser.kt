package app.binding

import com.pelnelio.scm.module.service.model.ExperianCreditProfile
import org.json.JSONObject

/**
 * Reads one entry of the credit check reply's "creditProfile" array.
 */
object CreditReportParser {
    /** {"score": ..., "decision": ...}; a missing entry gives empty values. */
    @JvmStatic
    fun parseCreditReport(json: JSONObject?): ExperianCreditProfile {
        val obj = json ?: JSONObject()
        return ExperianCreditProfile(obj.optString("score"), obj.optString("decision"))
    }
}
