package net

import androidx.room.RoomDatabase

/**
 * The name under which the app's merged DAO classes (app.binding.ActionDispatcher, TaggedHolder)
 * and net.SharedStatementClient hold their Room database.
 */
typealias DatabaseHolder = RoomDatabase
