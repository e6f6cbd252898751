package app.data.sync

import app.account2.ServiceInfo2
import com.pelnelio.scm.application.GlobalAccess
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Stores the server's update stamps of GET_CONFIG_LAST_UPDATE (MasterUrlTable), replacing the
 * stored stamp of each kind; [completion] is not used.
 */
class InsertMasterUrls(private val items: List<ServiceInfo2>, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val historyDao = GlobalAccess.instance.getDatabase().historyDao
        val database = historyDao.database
        database.assertNotMainThread()
        database.beginTransaction()
        try {
            historyDao.masterUrlDao.insert(items)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        return Unit
    }
}
