package sqlite

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteStatement

/** The names under which the app's files hold an open SQLite database and a compiled statement. */
typealias DatabaseConnection = SupportSQLiteDatabase

typealias SqlStatement = SupportSQLiteStatement
