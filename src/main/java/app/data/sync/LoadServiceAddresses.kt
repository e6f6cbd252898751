/*
 * Reads stored addresses as CustomerAccount records from the DAO holder and returns that list to
 * the suspending caller.
 */
package app.data.sync

import com.pelnelio.scm.application.GlobalAccess
import app.account2.CustomerAccount

suspend fun loadServiceAddresses(): List<CustomerAccount> {

    // Retrieve all addresses from DB
    return GlobalAccess.instance!!.appComponent().addressDaoHolder().getAddresses()

}
