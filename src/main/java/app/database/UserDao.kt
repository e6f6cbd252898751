package app.database

import androidx.room.RoomDatabase
import app.binding.AddressDao
import app.binding.ServiceAddressDao

/** SCMDatabase's DAO of LogInUserTable (userDao). */
class UserDao(val database: RoomDatabase) {
    val serviceAddressDao = ServiceAddressDao(database, 5)
    val addressDao = AddressDao(database, 6)
}
