package app.data.sync

import app.account2.ControlMessage
import app.account2.ServiceInfo2
import app.account2.SyncState
import app.account2.UpdateEntry
import com.pelnelio.scm.application.GlobalAccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import maintenance.MaintenanceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start's configuration store, on the app's Room database: which kinds of
 * configuration must be fetched again, the stored labels and the maintenance window.
 */
@RunWith(RobolectricTestRunner::class)
class ConfigSyncTest {

    private fun stamp(kind: String, lastUpdated: String) = runBlocking(Dispatchers.IO) {
        InsertMasterUrls(listOf(ServiceInfo2().apply { masterId = kind; this.lastUpdated = lastUpdated }), null)(this)
    }

    /** DashboardViewModel.isEnabledBlocking runs this block. */
    private fun needsFetch(kind: String) = runBlocking(Dispatchers.IO, IsUpdateNeeded(kind, null)) as Boolean

    @Test
    fun aKindIsFetchedAgainUntilItsLastFetchMatchesTheServersStamp() {
        stamp("4", "2024-01-01T00:00:00.000")
        assertTrue(needsFetch("4"))

        runBlocking(Dispatchers.IO) {
            val scope = this
            UpdateLastApiUpdate(UpdateEntry().apply { key = "4"; value = GetMasterUrl("4", null)(scope) as String }, null)(scope)
        }
        assertFalse(needsFetch("4"))
        assertTrue(needsFetch("11"))

        stamp("4", "2024-02-01T00:00:00.000")
        assertTrue(needsFetch("4"))
    }

    @Test
    fun storedLabelsAreReadBackByLanguageReplacingAnEarlierText() {
        fun label(text: String) = ControlMessage().apply {
            controlCode = "LBL_HELLO"; languageCode = "EN_US"; messageData = text; moduleName = "Common"
        }
        runBlocking(Dispatchers.IO) {
            insertLabels(listOf(label("Hi")))
            insertLabels(listOf(label("Hello")))
        }
        val urlDao = GlobalAccess.instance.getDatabase().urlDao
        val rows = runBlocking(Dispatchers.IO) { urlDao.getMessagesByLanguage("EN_US") }
        assertEquals(listOf("Hello"), rows.map { it.messageData })
        assertTrue(runBlocking(Dispatchers.IO) { urlDao.getMessagesByLanguage("ES_MX") }.isEmpty())
    }

    @Test
    fun theRunningMaintenanceWindowIsTheOneReported() {
        fun window(running: Boolean, text: String) = SyncState().apply {
            status = running; message = text; maintenanceStartDate = "2024-01-01T00:00:00.000"; maintenanceEndDate = "2024-01-01T02:00:00.000"
        }
        runBlocking(Dispatchers.IO) {
            assertNull(MaintenanceHelper.getMaintenanceInfo())
            ReplaceMaintenance(listOf(window(false, "later"), window(true, "now")), null)(this)
            val info = MaintenanceHelper.getMaintenanceInfo()!!
            assertTrue(info.isUnderMaintenance)
            assertEquals("now", info.message)
            ReplaceMaintenance(listOf(window(false, "later")), null)(this)
            assertFalse(MaintenanceHelper.getMaintenanceInfo()!!.isUnderMaintenance)
        }
    }
}
