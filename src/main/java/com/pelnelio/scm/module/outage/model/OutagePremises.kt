package com.pelnelio.scm.module.outage.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * An outage reported for a premise (GET_OUTAGE_REPORT_RESPONSE): the account and address it was
 * reported for, when, and its state.
 */
class OutagePremises(
    val accountNumber: String,
    val address: String,
    val reportedDate: String,
    val status: String
) {
    companion object {
        /** Reads [{accountNumber, address, reportedDate, status}]; entries that are not objects are skipped. */
        @JvmStatic
        fun parseList(list: JSONArray): ArrayList<OutagePremises> {
            val premises = ArrayList<OutagePremises>(list.length())
            for (i in 0 until list.length()) {
                val json = list.opt(i) as? JSONObject ?: continue
                premises.add(
                    OutagePremises(
                        json.optString("accountNumber"), json.optString("address"),
                        json.optString("reportedDate"), json.optString("status")
                    )
                )
            }
            return premises
        }
    }
}
