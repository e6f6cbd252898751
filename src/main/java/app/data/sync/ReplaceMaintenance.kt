package app.data.sync

import com.pelnelio.scm.application.GlobalAccess
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Replaces the stored maintenance windows (MaintenanceTable) with those of GET_MAINTENANCE_TAG
 * (app.account2.SyncState rows) in one transaction; [completion] is not used.
 */
class ReplaceMaintenance(private val items: List<Any?>, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val cacheDao = GlobalAccess.instance.getDatabase().cacheDao
        val database = cacheDao.database
        database.assertNotMainThread()
        val statement = cacheDao.clearMaintenance.acquire()
        database.beginTransaction()
        try {
            statement.executeUpdateDelete()
            cacheDao.maintenanceDao.insert(items.filterNotNull())
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            cacheDao.clearMaintenance.release(statement)
        }
        return Unit
    }
}
