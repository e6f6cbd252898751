package app.database

import androidx.room.RoomDatabase
import app.binding.ServiceAddressDao

/**
 * SCMDatabase's DAO of MasterUrlTable and LastApiUpdateTable (historyDao): the insert of the
 * server's update stamps ([masterUrlDao]) and of the stamps last fetched ([lastUpdateDao]);
 * app/data/sync runs the queries.
 */
class HistoryDao(val database: RoomDatabase) {
    val masterUrlDao = ServiceAddressDao(database, 1)
    val lastUpdateDao = ServiceAddressDao(database, 3)
}
