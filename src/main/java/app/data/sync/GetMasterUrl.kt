package app.data.sync

import androidx.room.RoomSQLiteQuery
import com.pelnelio.scm.application.GlobalAccess
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The server's LastUpdated stamp of configuration kind [key] (MasterUrlTable, as the last
 * GET_CONFIG_LAST_UPDATE gave it), or null when none is stored.
 */
suspend fun getMasterUrl(key: String): String? {
    val historyDao = GlobalAccess.instance.getDatabase().historyDao
    val statement = RoomSQLiteQuery.acquire("SELECT LastUpdated FROM MasterUrlTable WHERE MasterID = ?", 1)
    statement.bindString(1, key)
    val database = historyDao.database
    database.assertNotMainThread()
    val cursor = database.query(statement, null)
    try {
        return if (cursor.moveToFirst()) cursor.getString(0) else null
    } finally {
        cursor.close()
        statement.release()
    }
}

/** The coroutine block that JsonResultBridge runs for [getMasterUrl]; [completion] is not used. */
class GetMasterUrl(private val key: String, completion: Continuation<*>?) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = getMasterUrl(key)
}
