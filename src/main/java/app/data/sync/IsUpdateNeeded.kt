package app.data.sync

import androidx.room.RoomSQLiteQuery
import com.pelnelio.scm.application.GlobalAccess
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * True when configuration kind [configKey] must be fetched again: unless the stamp recorded at the
 * last fetch (LastApiUpdateTable) equals the server's current stamp (MasterUrlTable).
 */
suspend fun isUpdateNeeded(configKey: String): Boolean {
    val historyDao = GlobalAccess.instance.getDatabase().historyDao
    val statement = RoomSQLiteQuery.acquire(
        "SELECT COUNT(*) FROM MasterUrlTable m JOIN LastApiUpdateTable l ON l.MasterID = m.MasterID " +
            "WHERE m.MasterID = ? AND l.LastUpdated = m.LastUpdated", 1
    )
    statement.bindString(1, configKey)
    val database = historyDao.database
    database.assertNotMainThread()
    val cursor = database.query(statement, null)
    try {
        return !cursor.moveToFirst() || cursor.getInt(0) == 0
    } finally {
        cursor.close()
        statement.release()
    }
}

/** The coroutine block that DashboardViewModel.isEnabledBlocking runs; [completion] is not used. */
class IsUpdateNeeded(private val configKey: String, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = isUpdateNeeded(configKey)
}
