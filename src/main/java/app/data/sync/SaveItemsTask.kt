package app.data.sync

import app.account2.UtilityContact
import com.pelnelio.scm.application.GlobalAccess

class SaveItemsTask(private val items: List<UtilityContact>) {

    /**
     * All items are inserted in one transaction; if any insert throws, none are kept.
     */
    suspend fun save() {
        val access = GlobalAccess.instance!!
        val metricDao = access.getDatabase().metricDao
        val database = metricDao.first
        database.assertNotMainThread()
        database.beginTransaction()
        try {
            metricDao.serviceAddressDao.insert(items)
            // Without this mark, endTransaction rolls the inserts back.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
