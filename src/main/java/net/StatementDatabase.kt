package net

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/** The database's open helper (Room's openHelper), as SharedStatementClient reads it. */
internal fun RoomDatabase.getOpenHelper(): SupportSQLiteOpenHelper = openHelper

/** The database opened for writing (the helper's writableDatabase). */
internal fun SupportSQLiteOpenHelper.getWritableDatabase(): SupportSQLiteDatabase = writableDatabase
