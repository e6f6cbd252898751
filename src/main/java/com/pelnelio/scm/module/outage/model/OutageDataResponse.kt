package com.pelnelio.scm.module.outage.model

import java.io.Serializable

/**
 * Serializable wrapper for current and planned outage lists; the OutageData elements themselves
 * are Parcelable.
 */
class OutageDataResponse : Serializable {
    var currentOutageList: ArrayList<OutageData> = ArrayList()
    var plannedOutageList: ArrayList<OutageData> = ArrayList()
    var lastUpdatedDate: String = ""
}
