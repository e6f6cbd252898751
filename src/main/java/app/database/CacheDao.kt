package app.database

import androidx.room.RoomDatabase
import app.binding.AddressDao
import app.binding.ServiceAddressDao

/**
 * SCMDatabase's DAO of MaintenanceTable and MetricSystemData (cacheDao): the inserts
 * ([maintenanceDao], [metricDao]) and the statements that empty each table ([clearMaintenance],
 * [clearMetrics]); app/data/sync runs them.
 */
class CacheDao(val database: RoomDatabase) {
    val maintenanceDao = ServiceAddressDao(database, 4)
    val metricDao = ServiceAddressDao(database, 10)
    val clearMaintenance = AddressDao(database, 1)
    val clearMetrics = AddressDao(database, 2)
}
