/*
 * Declares the Room database as an abstract RoomDatabase whose twelve abstract DAO properties are
 * filled in by a concrete subclass. It also carries one copier configuration, built when the
 * companion object is first loaded.
 */
package com.pelnelio.scm.application.data.database

import androidx.room.RoomDatabase
import app.database.CacheDao
import app.database.HistoryDao
import app.database.MessageDao
import app.database.MetricDao
import app.database.NotificationDao
import app.database.OutageDao
import app.database.PrimaryDao
import app.database.SessionDao
import app.database.SettingsDao
import app.database.ThemeDao
import app.database.UrlDao
import app.database.UserDao
import app.database.DatabaseCopier
import app.database.DatabaseProvider

/**
 * Each abstract DAO (getUrlDao() and so on from Java) is implemented by SCMDatabase_Impl, which returns one lazily built instance
 * per database object.
 */
abstract class SCMDatabase : RoomDatabase() {
    abstract val urlDao: UrlDao
    abstract val userDao: UserDao
    abstract val historyDao: HistoryDao
    abstract val metricDao: MetricDao
    abstract val themeDao: ThemeDao
    abstract val messageDao: MessageDao

    abstract val sessionDao: SessionDao
    abstract val outageDao: OutageDao
    abstract val notificationDao: NotificationDao
    abstract val cacheDao: CacheDao

    abstract val settingsDao: SettingsDao
    abstract val primaryDao: PrimaryDao

    companion object {
        @JvmField
        val defaultConfig: DatabaseCopier = object : DatabaseCopier() {}.apply {
            databasePath = ""
            factory = DatabaseProvider.instance
        }
    }
}
