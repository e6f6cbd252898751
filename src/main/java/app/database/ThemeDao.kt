package app.database

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import app.account2.ConfigSetting
import app.binding.AddressDao
import app.binding.ServiceAddressDao

/** SCMDatabase's DAO of ThemeConfiguration (themeDao). */
class ThemeDao(val database: RoomDatabase) {
    val serviceAddressDao = ServiceAddressDao(database, 6)
    val addressDao = AddressDao(database, 7)

    /** The row with ConfigID [id], or null. */
    fun getConfigSettingByID(id: Int): ConfigSetting? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ThemeConfiguration WHERE ConfigID = ?", 1)
        query.bindLong(1, id.toLong())
        database.assertNotMainThread()
        val cursor = database.query(query, null)
        try {
            if (!cursor.moveToFirst()) return null
            return ConfigSetting().apply {
                configId = cursor.getInt(getColumnIndexOrThrow(cursor, "ConfigID"))
                utilityId = cursor.getInt(getColumnIndexOrThrow(cursor, "UtilityID"))
                moduleName = cursor.getString(getColumnIndexOrThrow(cursor, "ModuleName"))
                configOption = cursor.getString(getColumnIndexOrThrow(cursor, "ConfigOption"))
                configValue = cursor.getString(getColumnIndexOrThrow(cursor, "ConfigValue"))
            }
        } finally {
            cursor.close()
            query.release()
        }
    }
}
