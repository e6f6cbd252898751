package com.pelnelio.scm.application.data.database

import H0.b_2
import app.binding.AccountMapper
import app.binding.ActionDispatcher
import app.binding.ActionHandler
import app.binding.AddressDaoHolder
import app.binding.AddressStore
import app.binding.AuxiliaryDao
import app.binding.BitmapDescriptorHelper
import app.binding.BrowserBinding
import app.binding.CheckboxBinding
import app.binding.ClickHandler
import app.binding.CustomTabsResult
import app.binding.InsertionAdapter
import app.binding.MarketingBinding
import app.binding.SharedStatement
import app.binding.StepChangeListener
import app.binding.TaggedHolder
import app.database.SchemaOpenDelegate

class SCMDatabase_Impl : SCMDatabase() {
  /**
   * Each object below is created on first access and then reused, so one database instance never
   * builds two copies of the same object.
   */
  private val _urlDao: Lazy<ActionDispatcher> = lazy {
    ActionDispatcher(this)
  }

  private val _userDao: Lazy<ActionHandler> = lazy {
    ActionHandler(this)
  }

  private val _historyDao: Lazy<StepChangeListener> = lazy {
    StepChangeListener(this)
  }

  private val _metricDao: Lazy<TaggedHolder> = lazy {
    TaggedHolder(this)
  }

  private val _themeDao: Lazy<MarketingBinding> = lazy {
    MarketingBinding(this)
  }

  private val _messageDao: Lazy<AddressStore> = lazy {
    AddressStore().apply {
      database = this@SCMDatabase_Impl
      // The integer passed to each adapter and statement selects which query it runs; two objects
      // reusing a number share the same query.
      insertionAdapter = InsertionAdapter(this@SCMDatabase_Impl, 8)
      statement = SharedStatement(this@SCMDatabase_Impl, 9)
    }
  }

  private val _sessionDao: Lazy<app.binding.DialogBuilder> = lazy {
    app.binding.DialogBuilder().apply {
      database = this@SCMDatabase_Impl
      insertionAdapter = InsertionAdapter(this@SCMDatabase_Impl, 2)
      statement = SharedStatement(this@SCMDatabase_Impl, 3)
    }
  }

  private val _outageDao: Lazy<ClickHandler> = lazy {
    ClickHandler(this)
  }

  private val _notificationDao: Lazy<AddressDaoHolder> = lazy {
    AddressDaoHolder().apply {
      database = this@SCMDatabase_Impl
      insertionAdapter = InsertionAdapter(this@SCMDatabase_Impl, 9)
      statement = SharedStatement(this@SCMDatabase_Impl, 10)
      // This holder is the only one given a third statement, number 11.
      additionalStatement = SharedStatement(this@SCMDatabase_Impl, 11)
    }
  }

  private val _cacheDao: Lazy<BrowserBinding> = lazy {
    BrowserBinding(this)
  }

  private val _settingsDao: Lazy<CustomTabsResult> = lazy {
    CustomTabsResult(this)
  }

  private val _primaryDao: Lazy<CheckboxBinding> = lazy {
    // Every argument here is 0, unlike the other holders, whose numbers differ.
    CheckboxBinding(0).apply {
      database = this@SCMDatabase_Impl
      insertionAdapter = InsertionAdapter(this@SCMDatabase_Impl, 0)
      statement = SharedStatement(this@SCMDatabase_Impl, 0)
    }
  }

  public override fun d(): H0.j {
    val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(0)
    // Every table name listed here is tracked for invalidation; a table added to the schema but
    // not named here will not notify observers.
    return H0.j(this, _shadowTablesMap, _viewTables, "MasterUrlTable",
        "MaintenanceTable", "UtilityData", "MetricSystemData", "ReadRightRole", "ThemeConfiguration",
        "BannerURLInfo", "OutagePolygonTheme", "HideShowData", "ServiceAddress", "LogInUserTable",
        "LastApiUpdateTable", "GuestRole", "MultilingualText", "AppConfigData")
  }

  public override fun e(config: b_2): M0.c_2 {
    // The two hash strings are checked against the stored schema on open; they must change
    // together with any schema change.
    val _openCallback: H0.q = H0.q(config, SchemaOpenDelegate(this),
        "783f2bbdbbf3f0a52f9b39925f122696", "7201376d2aaf339fc0b6979400a135af")
    val _sqliteConfig: E3.c0_2 = E3.c0_2(config.f as android.content.Context,
        config.e, _openCallback, false)
    // The open helper is produced by the factory supplied in the config, so the storage backend is
    // chosen by the caller.
    return (config.g as M0.b_2).j(_sqliteConfig)
  }

  public override fun f(map: LinkedHashMap<*, *>): List<*> {
    // No automatic migrations are declared, so the list is always empty and schema changes need
    // manual migrations.
    val _autoMigrations: MutableList<Any> = mutableListOf()
    return _autoMigrations
  }

  public override fun h(): Set<*> {
    // Always empty, matching the empty auto-migration list.
    val _autoMigrationSpecsSet: MutableSet<Any> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override fun i(): Map<Class<*>, List<Class<*>>> {
    // Each registered class maps to an empty list, meaning none of them needs a type converter.
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(ActionDispatcher::class.java, emptyList())
    _typeConvertersMap.put(ActionHandler::class.java, emptyList())
    _typeConvertersMap.put(StepChangeListener::class.java, emptyList())
    _typeConvertersMap.put(TaggedHolder::class.java, emptyList())
    _typeConvertersMap.put(MarketingBinding::class.java, emptyList())
    _typeConvertersMap.put(AddressStore::class.java, emptyList())
    _typeConvertersMap.put(AccountMapper::class.java, emptyList())
    _typeConvertersMap.put(BitmapDescriptorHelper::class.java,
        emptyList())
    _typeConvertersMap.put(app.binding.DialogBuilder::class.java,
        emptyList())
    _typeConvertersMap.put(ClickHandler::class.java, emptyList())
    _typeConvertersMap.put(AuxiliaryDao::class.java, emptyList())
    _typeConvertersMap.put(AddressDaoHolder::class.java,
        emptyList())
    _typeConvertersMap.put(BrowserBinding::class.java, emptyList())
    _typeConvertersMap.put(CustomTabsResult::class.java, emptyList())
    _typeConvertersMap.put(CheckboxBinding::class.java, emptyList())
    return _typeConvertersMap
  }

  public override fun getPrimaryDao(): CheckboxBinding = _primaryDao.value

  public override fun getSettingsDao(): CustomTabsResult = _settingsDao.value

  public override fun getSessionDao(): app.binding.DialogBuilder = _sessionDao.value

  public override fun getCacheDao(): BrowserBinding = _cacheDao.value

  public override fun getHistoryDao(): StepChangeListener = _historyDao.value

  public override fun getUserDao(): ActionHandler = _userDao.value

  public override fun getThemeDao(): MarketingBinding = _themeDao.value

  public override fun getUrlDao(): ActionDispatcher = _urlDao.value

  public override fun getMessageDao(): AddressStore = _messageDao.value

  public override fun getNotificationDao(): AddressDaoHolder = _notificationDao.value

  public override fun getOutageDao(): ClickHandler = _outageDao.value

  public override fun getMetricDao(): TaggedHolder = _metricDao.value

  companion object {
    @JvmField
    val VERSION: Int = 0
  }
}
