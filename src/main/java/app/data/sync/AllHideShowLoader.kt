/*
 * Loads every row of the HideShowData table into Feature objects through the database owned by
 * sessionDao, turning the integer Status column into a boolean.
 */
package app.data.sync

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import app.account2.Feature
import com.pelnelio.scm.application.GlobalAccess

class AllHideShowLoader {

    suspend fun load(): ArrayList<Feature> {
        val access = GlobalAccess.instance!!
        val dialogBuilder = access.getDatabase().sessionDao
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM HideShowData", 0)
        val database = dialogBuilder.database
        // Blocks main-thread use, because the query runs synchronously on the calling thread.
        database.assertNotMainThread()
        val _cursor = database.query(_statement, null)
        try {
            val _cursorIndexOfFeatureId = getColumnIndexOrThrow(_cursor, "FeatureId")
            val _cursorIndexOfFeatureName = getColumnIndexOrThrow(_cursor, "FeatureName")
            val _cursorIndexOfStatus = getColumnIndexOrThrow(_cursor, "Status")
            val _result = ArrayList<Feature>(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item = Feature()
                _item.featureId = _cursor.getInt(_cursorIndexOfFeatureId)
                _item.featureName = _cursor.getString(_cursorIndexOfFeatureName)
                val _tmp: Int
                _tmp = _cursor.getInt(_cursorIndexOfStatus)
                // SQLite has no boolean type: 0 maps to false, and any other value, such as 1 or
                // -1, maps to true.
                _item.status = _tmp != 0
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }
}
