/*
 * Reads every row of the GuestRole table through the Room database reached from settingsDao and
 * maps each row to a GuestRole, returning them in cursor order; an empty table gives an empty
 * list.
 */
package app.data.sync

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import app.account2.GuestRole
import com.pelnelio.scm.application.GlobalAccess

class AllGuestRolesLoader {

    suspend fun load(): ArrayList<GuestRole> {
        val access = GlobalAccess.instance!!
        val settingsDao = access.getDatabase().settingsDao
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM GuestRole", 0)
        val database = settingsDao.database
        // Throws if called on the main thread, so callers must run load on a background thread.
        database.assertNotMainThread()
        val _cursor = database.query(_statement, null)
        try {
            val _cursorIndexOfRoleID = getColumnIndexOrThrow(_cursor, "RoleID")
            val _cursorIndexOfRoleName = getColumnIndexOrThrow(_cursor, "RoleName")
            // The list is sized to the row count, and the column indexes are resolved once before
            // the loop rather than per row.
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
