package app.binding

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * The delete statements of SCMDatabase's DAOs (as Room's generated shared statements): [kind]
 * picks the statement. Kind 11 takes the account number and the customer number as arguments 1
 * and 2.
 */
class AddressDao(database: RoomDatabase, val kind: Int) : SharedSQLiteStatement(database) {

    override fun createQuery(): String = when (kind) {
        0 -> "DELETE FROM AppConfigData"
        1 -> "DELETE FROM MaintenanceTable"
        2 -> "DELETE FROM MetricSystemData"
        3 -> "DELETE FROM HideShowData"
        9 -> "DELETE FROM ReadRightRole"
        10 -> "DELETE FROM ServiceAddress"
        11 -> "DELETE FROM ServiceAddress WHERE ServiceAccountNumber = ? AND CustomerNumber = ?"
        else -> throw IllegalStateException("No statement of kind $kind")
    }
}
