/*
 * Saves one address by wrapping it in a one-element list, so it goes through the same upsert as
 * batches.
 */
package app.data.sync

import com.pelnelio.scm.application.GlobalAccess
import app.account2.CustomerAccount

suspend fun upsertServiceAddress(serviceAddress: CustomerAccount) {

    // Store the address into DB
    GlobalAccess.instance!!.appComponent().addressDaoHolder().upsert(arrayListOf(serviceAddress))
}
