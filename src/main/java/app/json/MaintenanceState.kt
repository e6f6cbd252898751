package app.json

import app.account2.SyncState
import app.binding.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import maintenance.MaintenanceHelper

/**
 * The maintenance window that ExtensionDetailDialog describes: the running one if stored, else the
 * first stored one, or null when none is (read from the maintenance table off the main thread).
 */
fun AppUtils.Companion.getAllState(): SyncState? =
    runBlocking(Dispatchers.IO) { MaintenanceHelper.getMaintenanceInfo() }
