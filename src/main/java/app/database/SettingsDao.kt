package app.database

import androidx.room.RoomDatabase
import app.binding.ServiceAddressDao

/** SCMDatabase's DAO of GuestRole (settingsDao): the insert of roles ([serviceAddressDao]). */
class SettingsDao(val database: RoomDatabase) {
    val serviceAddressDao = ServiceAddressDao(database, 12)
}
