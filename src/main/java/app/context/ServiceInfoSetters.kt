package app.context

import app.account2.ServiceInfo2

/** Sets the service record's master id (empty for none), as the sync records are built. */
fun ServiceInfo2.setMasterId(value: String?) {
    masterId = value ?: ""
}

/** Sets the time the service's data was last updated. */
fun ServiceInfo2.setLastUpdated(value: String) {
    lastUpdated = value
}
