package app.data.sync

import androidx.room.RoomSQLiteQuery
import app.constants.CacheStore
import com.pelnelio.scm.application.GlobalAccess

/**
 * Loads the stored metric system settings into CacheStore.settings, ConfigId to Value ("1" date
 * pattern, "2" hour format, "4" distance unit, "5" currency symbol).
 */
suspend fun loadMetricSystemData() {
    val cacheDao = GlobalAccess.instance.getDatabase().cacheDao
    val statement = RoomSQLiteQuery.acquire("SELECT ConfigId, Value FROM MetricSystemData", 0)
    val database = cacheDao.database
    database.assertNotMainThread()
    val cursor = database.query(statement, null)
    try {
        while (cursor.moveToNext()) {
            CacheStore.settings[cursor.getString(0)] = cursor.getString(1)
        }
    } finally {
        cursor.close()
        statement.release()
    }
}
