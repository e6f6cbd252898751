package app.database

import androidx.room.RoomDatabase
import app.account2.RoleRight
import app.binding.AddressDao
import app.binding.ServiceAddressDao

/**
 * SCMDatabase's DAO of ReadRightRole (messageDao): the rights of each role, as GET_ROLE_RIGHTS
 * gave them: the insert ([serviceAddressDao]) and the statement that empties the table
 * ([addressDao]).
 */
class MessageDao(val database: RoomDatabase) {
    val serviceAddressDao = ServiceAddressDao(database, 8)
    val addressDao = AddressDao(database, 9)

    /** Removes every stored right. */
    fun clear() {
        database.assertNotMainThread()
        val statement = addressDao.acquire()
        try {
            database.beginTransaction()
            try {
                statement.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            addressDao.release(statement)
        }
    }

    /** Stores the rights in one transaction. */
    fun saveMultipleServiceAddress(rights: List<RoleRight>) {
        database.assertNotMainThread()
        database.beginTransaction()
        try {
            serviceAddressDao.insert(rights)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
