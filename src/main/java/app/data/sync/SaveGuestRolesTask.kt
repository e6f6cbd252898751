/*
 * Inserts a list of GuestRole rows through settingsDao.serviceAddressDao inside one transaction on
 * the settings database, and only from a background thread.
 */
package app.data.sync

import app.account2.GuestRole
import com.pelnelio.scm.application.GlobalAccess

class SaveGuestRolesTask(val items: ArrayList<GuestRole>) {

    suspend fun save(){
        val access = GlobalAccess.instance!!
        val settingsDao = access.getDatabase().settingsDao
        val database = settingsDao.database
        database.assertNotMainThread()
        database.beginTransaction()
        try {
            settingsDao.serviceAddressDao.insert(items)
            // Skipped if the insert throws, in which case endTransaction rolls the insert back.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
