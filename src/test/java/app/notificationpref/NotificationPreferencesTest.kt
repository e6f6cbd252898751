package app.notificationpref

import android.os.Looper
import androidx.lifecycle.LiveData
import app.alert.model.NotificationPref
import app.network.services.PreferenceUrls
import app.notifications.requestApiCall
import app.parser.AccountInformationParser
import app.preference.SettingsClient
import app.result.Resource
import app.util.SessionManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.NotificationEndpoints
import stubserver.StubServer

/**
 * Notification preferences (job 27) through NotificationPreferenceViewModel against the server
 * stand-in: the preference screen loads the categories and the account's preferences, and the
 * category editor (NotificationPreferencesFragment's save) turns on e-mail alerts of bills, which the
 * server then keeps.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationPreferencesTest {

    private lateinit var server: StubServer
    private val viewModel = NotificationPreferenceViewModel()
    private val account = "1234567890"

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject().put("accessToken", server.issueToken("U1"))
            .put("user", JSONObject().put("uuid", "U1").put("userId", "U1"))))
    }

    @After
    fun tearDown() {
        SessionManager.logout()
        server.close()
        System.clearProperty("scm.server")
    }

    /** Waits for the request's answer: the main looper runs the callbacks that the network thread posts. */
    private fun awaitNext(data: LiveData<Resource<*>>, request: () -> Unit): Any {
        val before = data.value
        request()
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val now = data.value
            if (now != null && now !== before) return now.data!!
            Thread.sleep(20)
        }
        throw AssertionError("no answer: " + (viewModel.errorLiveData.value?.data as? app.error2.ApiErrorDetails)?.message)
    }

    @Test
    fun billingAlertsByEmailAreTurnedOnAndKept() {
        val categories = awaitNext(viewModel.preferenceCategoriesLiveData) { viewModel.getPreferenceCategories() } as List<*>
        assertEquals(6, categories.size)
        val pref = awaitNext(viewModel.preferenceLiveData) { viewModel.getPreference(account, "U1") } as NotificationPref
        assertEquals(account, pref.utilityAccountNumber)

        val contact = JSONObject().put("email", "pat@example.com").put("emailstatus", true)
        val body = hashMapOf<String, Any?>("uuid" to "U1", "UtilityAccountNumber" to account, "isAgent" to false,
            "updatedby" to "Android", "threshold" to JSONArray(), "SubstitutionVariables" to SettingsClient.createCustomerInfoJson(),
            "notificationpreference" to JSONArray().put(JSONObject().put("notificationtype", "BillingAndPayments").put("prefrences", JSONArray().put(contact))))
        assertEquals(true, awaitNext(viewModel.updatePreferenceLiveData) {
            viewModel.provideApiService().requestApiCall(PreferenceUrls.UPDATE_PREFERENCE, "UPDATE_PREFERENCE", body, null, null, true,
                hashMapOf("X-InputCheckSum" to "null", "PT" to "1"))
        })

        val kept = server.endpoints(NotificationEndpoints::class.java).preference("U1", account)
            .getJSONArray("notificationpreference").getJSONObject(0)
        assertEquals("BillingAndPayments", kept.getString("notificationtype"))
        assertEquals(true, kept.getJSONArray("prefrences").getJSONObject(0).getBoolean("emailstatus"))
    }
}
