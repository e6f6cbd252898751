/*
 * A coroutine block that empties a table with the prepared statement from primaryDao.addressDao
 * and refills it with the given ModuleConfig items through serviceAddressDao, using the database
 * owned by primaryDao. invoke simply calls replace.
 */
package app.data.sync

import androidx.sqlite.db.SupportSQLiteStatement
import app.account2.ModuleConfig
import com.pelnelio.scm.application.GlobalAccess
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class ReplaceUtilityListTask(private val items: ArrayList<ModuleConfig>) : suspend (CoroutineScope) -> Any? {
    /** The coroutine block that JsonResultBridge launches; [completion] is not used. */
    constructor(items: ArrayList<ModuleConfig>, completion: Continuation<*>?) : this(items)

    override suspend fun invoke(scope: CoroutineScope): Any? = replace()


    /**
     * Delete and insert run inside one outer transaction, so a failed insert leaves the previous
     * rows in place.
     */
    suspend fun replace() {

        val access = GlobalAccess.instance!!
        val primaryDao = access.getDatabase().primaryDao
        val database = primaryDao.database
        // Must run off the main thread, because the whole replace blocks on database I/O.
        database.assertNotMainThread()
        database.beginTransaction()
        try {
        val addressDao = primaryDao.addressDao
        val _stmt: SupportSQLiteStatement = addressDao.acquire()
        try {
            database.beginTransaction()
            try {
                // Marking this inner transaction successful is required: an inner endTransaction
                // without it makes the enclosing transaction roll back as well.
                _stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            addressDao.release(_stmt)
        }

        val access1 = GlobalAccess.instance!!
        val primaryDao1 = access1.getDatabase().primaryDao
        val database1 = primaryDao1.database
        database1.assertNotMainThread()
        database1.beginTransaction()
        try {
            primaryDao1.serviceAddressDao.insert(items)
            database1.setTransactionSuccessful()
        } finally {
            database1.endTransaction()
        }
        // Reached only if both the delete and the insert return without throwing; any exception
        // skips this call, and the outer endTransaction then rolls back.
        database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
