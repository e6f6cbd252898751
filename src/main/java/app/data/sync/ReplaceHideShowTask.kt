/*
 * A coroutine block that clears a table using the statement from dialogBuilder.addressDao, then
 * inserts the given Feature list through serviceAddressDao, all on the database owned by
 * sessionDao. invoke forwards to replace, so the task can be launched as a suspend lambda or
 * called directly.
 */
package app.data.sync

import androidx.sqlite.db.SupportSQLiteStatement
import app.account2.Feature
import com.pelnelio.scm.application.GlobalAccess
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class ReplaceHideShowTask(private val items: ArrayList<Feature>) : suspend (CoroutineScope) -> Any? {
    /** The coroutine block that JsonResultBridge launches; [completion] is not used. */
    constructor(items: ArrayList<Feature>, completion: Continuation<*>?) : this(items)

    override suspend fun invoke(scope: CoroutineScope): Any? = replace()


    /**
     * Clearing and reinserting run inside one outer transaction; if the insert fails, the previous
     * rows stay.
     */
    suspend fun replace() {

        val access = GlobalAccess.instance!!
        val dialogBuilder = access.getDatabase().sessionDao
        val database = dialogBuilder.database
        database.assertNotMainThread()
        // Outer transaction: the nested begin/end pair on the same database below commits nothing
        // by itself, and the work becomes durable only through the setTransactionSuccessful call
        // that precedes this transaction's endTransaction.
        database.beginTransaction()
        try {
        val addressDao = dialogBuilder.addressDao
        val _stmt: SupportSQLiteStatement = addressDao.acquire()
        try {
            database.beginTransaction()
            try {
                // Runs whatever update or delete the acquired statement holds; the count of
                // affected rows is discarded.
                _stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            // The statement is returned to addressDao in every case, even if the delete throws.
            addressDao.release(_stmt)
        }

        val access1 = GlobalAccess.instance!!
        val dialogBuilder1 = access1.getDatabase().sessionDao
        val database1 = dialogBuilder1.database
        database1.assertNotMainThread()
        database1.beginTransaction()
        try {
            dialogBuilder1.serviceAddressDao.insert(items)
            database1.setTransactionSuccessful()
        } finally {
            database1.endTransaction()
        }
        database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
