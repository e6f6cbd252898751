package app.database

import androidx.room.RoomDatabase
import app.binding.AddressDao
import app.binding.ServiceAddressDao

/**
 * SCMDatabase's DAO of AppConfigData (primaryDao): the insert of config rows ([serviceAddressDao])
 * and the statement that empties the table ([addressDao]).
 */
class PrimaryDao(val database: RoomDatabase) {
    val serviceAddressDao = ServiceAddressDao(database, 0)
    val addressDao = AddressDao(database, 0)
}
