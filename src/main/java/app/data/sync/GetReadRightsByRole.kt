package app.data.sync

import androidx.room.RoomSQLiteQuery
import app.account2.RoleRight
import com.pelnelio.scm.application.GlobalAccess

/** The stored rights of role [roleName] (ReadRightRole), as GET_ROLE_RIGHTS gave them. */
suspend fun getReadRightsByRole(roleName: String): List<RoleRight> {
    val messageDao = GlobalAccess.instance.getDatabase().messageDao
    val statement = RoomSQLiteQuery.acquire("SELECT RoleName, RightName FROM ReadRightRole WHERE RoleName = ?", 1)
    statement.bindString(1, roleName)
    val database = messageDao.database
    database.assertNotMainThread()
    val cursor = database.query(statement, null)
    try {
        val rights = ArrayList<RoleRight>(cursor.count)
        while (cursor.moveToNext()) {
            rights.add(RoleRight().apply {
                this.roleName = cursor.getString(0)
                rightName = cursor.getString(1)
            })
        }
        return rights
    } finally {
        cursor.close()
        statement.release()
    }
}
