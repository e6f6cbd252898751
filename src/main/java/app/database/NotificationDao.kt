package app.database

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import app.account2.CustomerAccount
import app.binding.AddressDao
import app.binding.ServiceAddressDao
import java.util.concurrent.Callable

/**
 * SCMDatabase's DAO of ServiceAddress (notificationDao): the signed-in user's service accounts.
 * The insert ([insertionAdapter]), the statement that empties the table ([statement]) and the one
 * that deletes one account ([additionalStatement], account number and customer number).
 */
class NotificationDao(val database: RoomDatabase) {
    val insertionAdapter = ServiceAddressDao(database, 9)
    val statement = AddressDao(database, 10)
    val additionalStatement = AddressDao(database, 11)

    /** Every stored account, in the order they were stored: a suspend query, read on Room's query executor. */
    suspend fun getAddresses(): List<CustomerAccount> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ServiceAddress ORDER BY id", 0)
        val signal = CancellationSignal()
        return CoroutinesRoom.execute(database, false, signal, Callable {
            val cursor = database.query(query, signal)
            try {
                val accounts = ArrayList<CustomerAccount>(cursor.count)
                while (cursor.moveToNext()) {
                    accounts.add(readAccount(cursor))
                }
                accounts
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    /** Removes every stored account. */
    fun clearAddress() {
        database.assertNotMainThread()
        val stmt = statement.acquire()
        try {
            database.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            statement.release(stmt)
        }
    }

    /** Stores each account, replacing the stored row of the same account and customer number. */
    fun upsert(accounts: List<CustomerAccount>) {
        database.assertNotMainThread()
        database.beginTransaction()
        try {
            for (account in accounts) {
                deleteAccount(account.rawServiceAccountNumber, account.rawCustomerNumber)
                insertionAdapter.insert(account)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /** Removes the stored account [accountNumber] of customer [customerNumber] (an unlinked account). */
    fun updateConfigValue(accountNumber: String, customerNumber: String) {
        database.assertNotMainThread()
        database.beginTransaction()
        try {
            deleteAccount(accountNumber, customerNumber)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    private fun deleteAccount(accountNumber: String, customerNumber: String) {
        val stmt = additionalStatement.acquire()
        try {
            stmt.bindString(1, accountNumber)
            stmt.bindString(2, customerNumber)
            stmt.executeUpdateDelete()
        } finally {
            additionalStatement.release(stmt)
        }
    }

    private fun readAccount(cursor: Cursor): CustomerAccount {
        fun text(column: String) = cursor.getString(getColumnIndexOrThrow(cursor, column)).orEmpty()
        fun number(column: String) = cursor.getLong(getColumnIndexOrThrow(cursor, column))
        return CustomerAccount().apply {
            rawMailingAddress = text("MailingAddress")
            paperlessOption = number("paperlessOption").toInt()
            firstName = text("firstName")
            lastName = text("lastName")
            accountRole = text("RoleName")
            rawServiceAccountNumber = text("ServiceAccountNumber")
            utilityId = text("utilityId")
            rawCustomerNumber = text("CustomerNumber")
            rawPrimaryPhoneNumber = text("primaryPhoneNumber")
            primaryPhoneType = text("primaryPhoneType")
            rawSecondaryPhoneNumber = text("secondaryPhoneNumber")
            secondaryPhoneType = text("secondaryPhoneType")
            rawEmailAddress = text("emailAddress")
            rawAddress1 = text("Address1")
            rawAddress2 = text("Address2")
            rawCity = text("City")
            rawState = text("State")
            stateAbbr = text("StateAbbr")
            rawCountry = text("Country")
            countryAbbr = text("CountryAbbr")
            rawZipCode = text("ZipCode")
            defaultAccount = number("IsDefaultAccount") != 0L
            rawAccountNickName = text("AccountNickName")
            rawPremiseNumber = text("PremiseNumber")
            premiseId = text("PremiseId")
            accountType = number("AccountType").toInt()
            customerType = number("CustomerType").toInt()
            status = number("Status").toInt()
            accountId = number("AccountId")
            setRawUserId(text("UserID"))
            rawCustomerName = text("CustomerName")
            rawCoAppName = text("CoAppName")
            usagesAccountType = text("usagesAccountType")
        }
    }
}
