package app.database

import androidx.room.RoomDatabase

/** SCMDatabase's DAO of OutagePolygonTheme (outageDao). */
class OutageDao(val database: RoomDatabase)
