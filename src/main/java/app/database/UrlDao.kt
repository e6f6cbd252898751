package app.database

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import app.account2.ControlMessage
import app.binding.AddressDao
import app.binding.ServiceAddressDao

/** SCMDatabase's DAO of MultilingualText (urlDao): the labels by language. */
class UrlDao(val database: RoomDatabase) {
    val serviceAddressDao = ServiceAddressDao(database, 7)
    val addressDao = AddressDao(database, 8)

    fun getMessagesByLanguage(languageCode: String): ArrayList<ControlMessage> {
        // The statement is released and the cursor closed in finally, even if a column lookup
        // throws. getColumnIndexOrThrow fails as soon as the table lacks any expected column.
        val acquire = RoomSQLiteQuery.acquire("SELECT * FROM MultilingualText where languageCode= ?", 1)
        acquire.bindString(1, languageCode)
        // This throws if called on the main thread, so callers must run it on a background thread.
        database.assertNotMainThread()
        val query = database.query(acquire, null)
        val arrayList: ArrayList<ControlMessage>
        try {
            val value = getColumnIndexOrThrow(query, "ControlCode")
            val value2 = getColumnIndexOrThrow(query, "LanguageCode")
            val value3 = getColumnIndexOrThrow(query, "MessageData")
            val value4 = getColumnIndexOrThrow(query, "MessageType")
            val value5 = getColumnIndexOrThrow(query, "ModuleName")
            val value6 = getColumnIndexOrThrow(query, "SubModuleName")
            val value7 = getColumnIndexOrThrow(query, "AlternateText")
            // The list is sized from the cursor count to avoid growing it while rows are read.
            arrayList = ArrayList(query.count)
            var controlMessage: ControlMessage

            while (query.moveToNext()) {
                controlMessage = ControlMessage()
                controlMessage.controlCode = query.getString(value)
                controlMessage.languageCode = query.getString(value2)
                controlMessage.messageData = query.getString(value3)
                controlMessage.messageType = query.getInt(value4)
                controlMessage.moduleName = query.getString(value5)
                controlMessage.subModuleName = query.getString(value6)
                controlMessage.alternateText = query.getString(value7)
                arrayList.add(controlMessage)
            }
        } finally {
            query.close()
            acquire.release()
        }
        return arrayList
    }
}
