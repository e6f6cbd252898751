/*
 * Hands the whole address list to the DAO holder's upsert in one call; throws when
 * GlobalAccess.instance is null.
 */
package app.data.sync

import com.pelnelio.scm.application.GlobalAccess
import app.account2.CustomerAccount

suspend fun upsertServiceAddresses(addresses: List<CustomerAccount>) {

    // Store multiple addresses into DB
    GlobalAccess.instance!!.appComponent().addressDaoHolder().upsert(addresses)
}
