package app.data.sync

import com.pelnelio.scm.application.GlobalAccess
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Replaces the stored metric system settings (MetricSystemData) with those of
 * GET_METRIC_SYSTEM_SETTING (app.account2.ConfigDefinition rows) in one transaction, then loads
 * them into the settings cache; [completion] is not used.
 */
class ReplaceMetricSystemData(private val items: List<Any?>, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val cacheDao = GlobalAccess.instance.getDatabase().cacheDao
        val database = cacheDao.database
        database.assertNotMainThread()
        val statement = cacheDao.clearMetrics.acquire()
        database.beginTransaction()
        try {
            statement.executeUpdateDelete()
            cacheDao.metricDao.insert(items.filterNotNull())
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            cacheDao.clearMetrics.release(statement)
        }
        loadMetricSystemData()
        return Unit
    }
}
