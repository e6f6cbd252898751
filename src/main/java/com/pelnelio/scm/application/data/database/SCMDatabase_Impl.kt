/*
 * Wires the schema into SQLite for Room. createOpenHelper hands a RoomOpenHelper, built with a
 * SchemaOpenDelegate and two schema hashes, to the SQLite factory from the configuration.
 * createInvalidationTracker registers fifteen tables for change observation. Each DAO is built on
 * first access by a Lazy that receives this database instance. clearAllTables deletes the same
 * fifteen tables in one transaction, then checkpoints and vacuums the file.
 */
package com.pelnelio.scm.application.data.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper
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
import app.database.SchemaOpenDelegate

class SCMDatabase_Impl : SCMDatabase() {
  /**
   * lazy defaults to synchronized mode, so threads that race on first access still share a single
   * UrlDao; the other DAO fields below follow the same pattern.
   */
  private val _urlDao: Lazy<UrlDao> = lazy {
    UrlDao(this)
  }

  private val _userDao: Lazy<UserDao> = lazy {
    UserDao(this)
  }

  private val _historyDao: Lazy<HistoryDao> = lazy {
    HistoryDao(this)
  }

  private val _metricDao: Lazy<MetricDao> = lazy {
    MetricDao(this)
  }

  private val _themeDao: Lazy<ThemeDao> = lazy {
    ThemeDao(this)
  }

  // The integer passed to each insert and statement (in the DAO classes) selects which query it
  // runs; two objects reusing a number share the same query.
  private val _messageDao: Lazy<MessageDao> = lazy {
    MessageDao(this)
  }

  private val _sessionDao: Lazy<SessionDao> = lazy {
    SessionDao(this)
  }

  private val _outageDao: Lazy<OutageDao> = lazy {
    OutageDao(this)
  }

  // NotificationDao is the only DAO given a third statement, number 11.
  private val _notificationDao: Lazy<NotificationDao> = lazy {
    NotificationDao(this)
  }

  private val _cacheDao: Lazy<CacheDao> = lazy {
    CacheDao(this)
  }

  private val _settingsDao: Lazy<SettingsDao> = lazy {
    SettingsDao(this)
  }

  // Its insert and statement both use kind 0, unlike the other DAOs, whose numbers differ.
  private val _primaryDao: Lazy<PrimaryDao> = lazy {
    PrimaryDao(this)
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps stay empty because no shadow tables or views are tracked, only the plain tables
    // named below.
    val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(0)
    // These names must stay in step with the list in clearAllTables and with the schema; a table
    // left off here never triggers Room invalidation for its observers.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "MasterUrlTable",
        "MaintenanceTable", "UtilityData", "MetricSystemData", "ReadRightRole", "ThemeConfiguration",
        "BannerURLInfo", "OutagePolygonTheme", "HideShowData", "ServiceAddress", "LogInUserTable",
        "LastApiUpdateTable", "GuestRole", "MultilingualText", "AppConfigData")
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // RoomOpenHelper checks the identity hash stored in the database file against the first
    // string, with the second as the legacy hash, so both must change whenever the schema does.
    val _openCallback = RoomOpenHelper(config, SchemaOpenDelegate(this),
        "783f2bbdbbf3f0a52f9b39925f122696", "7201376d2aaf339fc0b6979400a135af")
    // Room treats a null config.name as an in-memory database, and this name is passed through
    // unchanged.
    val _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build()
    // The factory comes from the DatabaseConfiguration, so a caller can swap the SQLite
    // implementation without changing this class.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  /**
   * No auto-migrations are declared, so the spec map is ignored and the result is always empty.
   */
  public override fun getAutoMigrations(map: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  /**
   * Every DAO is mapped to an empty list, meaning none of them needs a type converter supplied at
   * build time.
   */
  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(UrlDao::class.java, emptyList())
    _typeConvertersMap.put(UserDao::class.java, emptyList())
    _typeConvertersMap.put(HistoryDao::class.java, emptyList())
    _typeConvertersMap.put(MetricDao::class.java, emptyList())
    _typeConvertersMap.put(ThemeDao::class.java, emptyList())
    _typeConvertersMap.put(MessageDao::class.java, emptyList())
    _typeConvertersMap.put(SessionDao::class.java, emptyList())
    _typeConvertersMap.put(OutageDao::class.java, emptyList())
    _typeConvertersMap.put(NotificationDao::class.java, emptyList())
    _typeConvertersMap.put(CacheDao::class.java, emptyList())
    _typeConvertersMap.put(SettingsDao::class.java, emptyList())
    _typeConvertersMap.put(PrimaryDao::class.java, emptyList())
    return _typeConvertersMap
  }

  /** Empties every table of the schema, as Room's generated clearAllTables does. */
  public override fun clearAllTables() {
    // This throws when called on the main thread unless the configuration allows main-thread
    // queries.
    super.assertNotMainThread()
    val _db = super.openHelper.writableDatabase
    try {
      // All deletes share one transaction: if any fails, setTransactionSuccessful is skipped and
      // endTransaction rolls every table back.
      super.beginTransaction()
      for (table in listOf("MasterUrlTable", "MaintenanceTable", "UtilityData", "MetricSystemData",
          "ReadRightRole", "ThemeConfiguration", "BannerURLInfo", "OutagePolygonTheme", "HideShowData",
          "ServiceAddress", "LogInUserTable", "LastApiUpdateTable", "GuestRole", "MultilingualText",
          "AppConfigData")) {
        // Backticks quote each name so it is read as an identifier inside the SQL.
        _db.execSQL("DELETE FROM `$table`")
      }
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // This runs in finally even after a failed delete, moving write-ahead-log pages into the
      // main file before VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction, so when a caller's outer transaction is still open
      // after endTransaction, it is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Each getter returns the Lazy's value, so the first call builds the DAO and later calls get
   * that same object.
   */
  public override val primaryDao: PrimaryDao get() = _primaryDao.value

  public override val settingsDao: SettingsDao get() = _settingsDao.value

  public override val sessionDao: SessionDao get() = _sessionDao.value

  public override val cacheDao: CacheDao get() = _cacheDao.value

  public override val historyDao: HistoryDao get() = _historyDao.value

  public override val userDao: UserDao get() = _userDao.value

  public override val themeDao: ThemeDao get() = _themeDao.value

  public override val urlDao: UrlDao get() = _urlDao.value

  public override val messageDao: MessageDao get() = _messageDao.value

  public override val notificationDao: NotificationDao get() = _notificationDao.value

  public override val outageDao: OutageDao get() = _outageDao.value

  public override val metricDao: MetricDao get() = _metricDao.value

  companion object {
    @JvmField
    val VERSION: Int = 0
  }
}
