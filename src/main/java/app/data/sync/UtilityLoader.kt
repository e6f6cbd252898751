/*
 * Looks up the UtilityData row for one UtilityId through the database owned by metricDao and maps
 * it to a UtilityContact, or returns null when no row matches.
 */
package app.data.sync

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import app.account2.UtilityContact
import com.pelnelio.scm.application.GlobalAccess

class UtilityLoader(private val utilityId: Int) {

    suspend fun load(): UtilityContact? {
        val access = GlobalAccess.instance!!
        val metricDao = access.getDatabase().metricDao
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM UtilityData WHERE UtilityId = ?", 1)
        var _argIndex = 1
        _statement.bindLong(_argIndex, utilityId.toLong())
        val database = metricDao.database
        database.assertNotMainThread()
        // Stays null unless the cursor has at least one row.
        var _result: UtilityContact? = null
        val _cursor = database.query(_statement, null)
        try {
            val _cursorIndexOfUtilityId = getColumnIndexOrThrow(_cursor, "UtilityId")
            val _cursorIndexOfUtilityName = getColumnIndexOrThrow(_cursor, "UtilityName")
            val _cursorIndexOfEmailAddress = getColumnIndexOrThrow(_cursor, "EmailAddress")
            val _cursorIndexOfSupportPhoneNumber = getColumnIndexOrThrow(_cursor, "SupportPhoneNumber")
            // Only the first row is read; if several rows shared the id, the rest would be
            // ignored.
            if (_cursor.moveToFirst()) {
                val contact = UtilityContact()
                contact.utilityId = _cursor.getInt(_cursorIndexOfUtilityId)
                // The UtilityName column is stored in companyName; the names differ, but the value
                // is copied without conversion.
                contact.companyName = _cursor.getString(_cursorIndexOfUtilityName)
                contact.emailAddress = _cursor.getString(_cursorIndexOfEmailAddress)
                contact.supportPhoneNumber = _cursor.getString(_cursorIndexOfSupportPhoneNumber)
                _result = contact
            }
        } finally {
            // Runs before the return below, so the cursor is closed and the statement released
            // whether or not a row was found.
            _cursor.close()
            _statement.release()
        }
        return _result
    }
}
