package app.notificationpref

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alert.model.VerificationInputItem
import app.alert.model.NotificationPref
import app.network.services.PreferenceUrls
import app.notifications.PreferenceAdapter
import app.notifications.requestApiCall
import app.parser.AccountInformationParser
import app.preference.SettingsClient
import app.result.Resource
import app.util.SessionManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.NotificationEndpoints
import stubserver.StubServer
import testsupport.awaitChange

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
    private fun awaitNext(data: LiveData<Resource<*>>, request: () -> Unit): Any =
        awaitChange(data, { "no answer: " + (viewModel.errorLiveData.value?.data as? app.error2.ApiErrorDetails)?.message }, request).data!!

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

    /**
     * A save whose check fails (NotificationClickListener action 0: item.isValid on each row, then
     * the lists are shown again) binds the rows once more: each row is checked again on bind, the
     * invalid one shows its error and the valid one shows none.
     */
    @Test
    fun aFailedSaveShowsTheContactRowsAgainWithTheirErrors() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val items = arrayListOf(VerificationInputItem(1, "Email", "pat@example.com", true),
            VerificationInputItem(1, "Email", "pat@", true))
        assertEquals(listOf(true, false), items.map { it.isValid(activity) })
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = PreferenceAdapter(1, items)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val rows = (0..1).map { (list.findViewHolderForAdapterPosition(it) as app.notifications.LinearViewHolder).formField!!.layout!! }
        assertNull(rows[0].error)
        assertNotNull(rows[1].error)
    }
}
