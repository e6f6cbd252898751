package app.database

import androidx.room.RoomDatabase
import app.binding.AddressDao
import app.binding.ServiceAddressDao

/** SCMDatabase's DAO of UtilityData (metricDao): the utility's contact details. */
class MetricDao(val database: RoomDatabase) {
    val serviceAddressDao = ServiceAddressDao(database, 11)
    val addressDao = AddressDao(database, 12)
}
