/*
 * Fetches the GuestRole rows whose roleId equals the value given at construction and returns them
 * as a list, which is empty when no row matches.
 */
package app.data.sync

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import app.account2.GuestRole
import com.pelnelio.scm.application.GlobalAccess

class GuestRoleByIdLoader(private val roleId: Int) {

    suspend fun load(): ArrayList<GuestRole> {
        val access = GlobalAccess.instance!!
        val settingsDao = access.getDatabase().settingsDao
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM GuestRole where roleId= ?", 1)
        var _argIndex = 1
        // Binds the id to the single placeholder; SQLite parameters start at 1, and the Int widens
        // to Long without loss.
        _statement.bindLong(_argIndex, roleId.toLong())
        val database = settingsDao.database
        database.assertNotMainThread()
        val _cursor = database.query(_statement, null)
        try {
            val _cursorIndexOfRoleID = getColumnIndexOrThrow(_cursor, "RoleID")
            val _cursorIndexOfRoleName = getColumnIndexOrThrow(_cursor, "RoleName")
            // The result is a list rather than a single item, so every row matching the id is
            // returned, in cursor order.
            val _result = ArrayList<GuestRole>(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item = GuestRole()
                _item.roleId = _cursor.getInt(_cursorIndexOfRoleID)
                _item.roleName = _cursor.getString(_cursorIndexOfRoleName)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }
}
