package app.data.sync

import com.pelnelio.scm.application.GlobalAccess
import app.account2.CustomerAccount

/**
 * Replaces every stored address: clears first, then saves, so stale entries never survive a
 * resync.
 */
suspend fun saveServiceAddresses(addresses: ArrayList<CustomerAccount>) {

    // Clear Data
    GlobalAccess.instance!!.appComponent().addressStore().clear()

    // Store multiple addresses into DB
    GlobalAccess.instance!!.appComponent().addressStore().saveMultipleServiceAddress(addresses)
}
