/*
 * A coroutine block that inserts a list of UtilityContact rows through metricDao.serviceAddressDao
 * within a single transaction; invoke returns the Unit that save produces.
 */
package app.data.sync

import app.account2.UtilityContact
import com.pelnelio.scm.application.GlobalAccess
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class SaveItemsTask(private val items: List<UtilityContact>) : suspend (CoroutineScope) -> Any? {
    /** The coroutine block that JsonResultBridge launches; [completion] is not used. */
    constructor(items: List<UtilityContact>, completion: Continuation<*>?) : this(items)

    override suspend fun invoke(scope: CoroutineScope): Any? = save()


    suspend fun save() {
        val access = GlobalAccess.instance!!
        val metricDao = access.getDatabase().metricDao
        val database = metricDao.database
        database.assertNotMainThread()
        // Either all items are written or, if the insert throws, none are, because success is
        // marked only after the insert returns.
        database.beginTransaction()
        try {
            metricDao.serviceAddressDao.insert(items)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
