package app.database

import androidx.room.RoomDatabase
import app.binding.AddressDao
import app.binding.ServiceAddressDao

/**
 * SCMDatabase's DAO of HideShowData (sessionDao): the insert of feature rows ([serviceAddressDao])
 * and the statement that empties the table ([addressDao]).
 */
class SessionDao(val database: RoomDatabase) {
    val serviceAddressDao = ServiceAddressDao(database, 2)
    val addressDao = AddressDao(database, 3)
}
