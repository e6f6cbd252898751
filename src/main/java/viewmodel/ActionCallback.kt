package viewmodel

import payments.HistoryType

/** The payment gateway's configuration cache (by configuration address). */
class ActionCallback(val kind: Int) {
    val configurations: MutableMap<String, HistoryType> = HashMap()
}
