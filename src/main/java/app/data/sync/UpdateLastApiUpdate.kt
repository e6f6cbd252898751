package app.data.sync

import app.account2.UpdateEntry
import com.pelnelio.scm.application.GlobalAccess
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Records that configuration kind [entry].key was fetched at the server stamp [entry].value. */
suspend fun updateLastApiUpdate(entry: UpdateEntry) {
    val historyDao = GlobalAccess.instance.getDatabase().historyDao
    val database = historyDao.database
    database.assertNotMainThread()
    database.beginTransaction()
    try {
        historyDao.lastUpdateDao.insert(entry)
        database.setTransactionSuccessful()
    } finally {
        database.endTransaction()
    }
}

/** The coroutine block that JsonResultBridge runs for [updateLastApiUpdate]; [completion] is not used. */
class UpdateLastApiUpdate(private val entry: UpdateEntry, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = updateLastApiUpdate(entry)
}
