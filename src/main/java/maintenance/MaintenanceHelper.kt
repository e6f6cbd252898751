package maintenance

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import app.account2.SyncState
import com.pelnelio.scm.application.GlobalAccess

/** Reads the maintenance windows that GET_MAINTENANCE_TAG stored (MaintenanceTable). */
object MaintenanceHelper {

    /** The running window if one is stored, else the first stored one, or null when none is. */
    suspend fun getMaintenanceInfo(): SyncState? {
        val cacheDao = GlobalAccess.instance.getDatabase().cacheDao
        val statement = RoomSQLiteQuery.acquire(
            "SELECT * FROM MaintenanceTable ORDER BY MaintenanceStatus DESC, maintenanceID LIMIT 1", 0
        )
        val database = cacheDao.database
        database.assertNotMainThread()
        val cursor = database.query(statement, null)
        try {
            if (!cursor.moveToFirst()) return null
            return SyncState().apply {
                utilityId = cursor.getInt(getColumnIndexOrThrow(cursor, "UtilityId"))
                experienceId = cursor.getInt(getColumnIndexOrThrow(cursor, "ExperienceId"))
                updatedBy = cursor.getInt(getColumnIndexOrThrow(cursor, "UpdatedBy"))
                maintenanceDuration = cursor.getInt(getColumnIndexOrThrow(cursor, "MaintenanceDuration"))
                maintenanceStartDate = cursor.getString(getColumnIndexOrThrow(cursor, "MaintenanceStartDate"))
                maintenanceEndDate = cursor.getString(getColumnIndexOrThrow(cursor, "MaintenanceEndDate"))
                lastUpdated = cursor.getString(getColumnIndexOrThrow(cursor, "LastUpdated"))
                message = cursor.getString(getColumnIndexOrThrow(cursor, "MaintenanceDetail"))
                status = cursor.getInt(getColumnIndexOrThrow(cursor, "MaintenanceStatus")) != 0
            }
        } finally {
            cursor.close()
            statement.release()
        }
    }
}
