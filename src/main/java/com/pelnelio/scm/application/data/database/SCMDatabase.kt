package com.pelnelio.scm.application.data.database

import H0.n_2
import app.binding.AddressDaoHolder
import app.binding.AddressStore
import app.binding.ActionDispatcher
import app.binding.ActionHandler
import app.binding.BrowserBinding
import app.binding.CheckboxBinding
import app.binding.ClickHandler
import app.binding.CustomTabsResult
import app.binding.DialogBuilder
import app.binding.MarketingBinding
import app.binding.StepChangeListener
import app.binding.TaggedHolder
import app.database.DatabaseConfig
import app.database.DatabaseProvider

/**
 * Each abstract getter is implemented by SCMDatabase_Impl, which returns one lazily built instance
 * per database object.
 */
abstract class SCMDatabase : n_2() {
    abstract fun getUrlDao(): ActionDispatcher
    abstract fun getUserDao(): ActionHandler
    abstract fun getHistoryDao(): StepChangeListener
    abstract fun getMetricDao(): TaggedHolder
    abstract fun getThemeDao(): MarketingBinding
    abstract fun getMessageDao(): AddressStore

    abstract fun getSessionDao(): DialogBuilder
    abstract fun getOutageDao(): ClickHandler
    abstract fun getNotificationDao(): AddressDaoHolder
    abstract fun getCacheDao(): BrowserBinding

    abstract fun getSettingsDao(): CustomTabsResult
    abstract fun getPrimaryDao(): CheckboxBinding

    companion object {
        @JvmField
        val defaultConfig: DatabaseConfig = DatabaseConfig().apply {
            name = ""
            provider = DatabaseProvider
        }
    }
}
