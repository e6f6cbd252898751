package app.account5

import androidx.lifecycle.LiveData
import app.account2.CustomerAccount
import app.payment.model.PaperlessOption
import app.parser.AccountInformationParser
import app.result.Resource
import app.util.SessionManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.AccountEndpoints
import stubserver.StubServer
import testsupport.awaitChange
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import accountselector.AccountDropdownBottomSheet
import app.constants.CacheStore
import app.data.sync.getMasterUrl
import app.util5.SelectedAccountHolder
import com.pelnelio.scm.R
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import remoteconfig.RemoteConfig
import java.time.Duration

/**
 * Service accounts (job 9) through AccountViewModel against the server stand-in, with the requests
 * that AccountFragment and AccountInfoFragment send: the user's linked accounts are listed, one is
 * renamed, made the default and enrolled in paperless bills, and the server holds the changes.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceAccountsTest {

    private lateinit var server: StubServer
    private val viewModel = AccountViewModel()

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
        awaitChange(data, { "no answer: " + (viewModel.errorLiveData.value?.data as? app.error2.ApiErrorDetails)?.let { "${it.statusCode} ${it.tag} ${it.message} ${it.apiErrorMessage}" } }, request).data!!

    @Test
    fun aUserRenamesAnAccountMakesItTheDefaultAndTakesPaperlessBills() {
        val listed = (awaitNext(viewModel.accountAddressTags) { viewModel.loadAccountAddressTags("U1") } as List<*>).map { it as CustomerAccount }
        assertEquals(1, listed.count { it.getDefaultAccount() })
        val number = listed.single { !it.getDefaultAccount() }.getServiceAccountNumber()

        awaitNext(viewModel.nickNameResult) { viewModel.updateNickName(number, "U1", "1", "Cabin") }
        awaitNext(viewModel.defaultServiceAddressResult) { viewModel.setDefaultServiceAddress(number, "U1", "1") }
        assertEquals(true, awaitNext(viewModel.paperlessUpdated) { viewModel.updatePaperlessOption(number, "U1", PaperlessOption.ENROLLED) })

        val account = server.endpoints(AccountEndpoints::class.java).find("U1", number)
        assertEquals("Cabin", account.nickName)
        assertTrue(account.isDefault)
        assertEquals(PaperlessOption.ENROLLED.code, account.paperlessOption)
    }

    private fun idleUntil(ms: Long = 20_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }

    /** The dashboard's account switch: demo picks its second account in the sheet and the HOME rows follow it. */
    @Test
    fun demoSwitchesToItsSecondAccountAndTheDashboardFollows() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.maintenanceViewModel.value.fetchJson()
        idleUntil { runBlocking(Dispatchers.IO) { getMasterUrl("10") } != null }
        login.startLogin("demo", "Demo@1234")
        var next: Intent? = null
        idleUntil { next = shadowOf(login.application).nextStartedActivity; next?.component?.className?.endsWith("DashboardActivity") == true }
        RemoteConfig.getInstance().setDefaults(mapOf("appRatingConfig" to "[]"))
        CacheStore.features.addAll(listOf("Dashboard", "Billing"))
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
        idleUntil { dashboard.supportFragmentManager.findFragmentByTag("HomeFragment")?.view != null }
        val home = dashboard.supportFragmentManager.findFragmentByTag("HomeFragment")!!
        fun header(): TextView? = home.view?.findViewById<RecyclerView>(R.id.recycler_view)?.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            findViewById(R.id.tvHeaderAccount)
        }
        idleUntil { header() != null }
        val first = SelectedAccountHolder.getSelectedAccount()!!.serviceAccountNumber
        assertEquals(first, header()!!.text.toString())

        header()!!.performClick()
        idleUntil { (home.childFragmentManager.findFragmentByTag("AccountDropdownBottomSheet") as? AccountDropdownBottomSheet)?.binding?.listView?.childCount == 2 }
        val sheet = home.childFragmentManager.findFragmentByTag("AccountDropdownBottomSheet") as AccountDropdownBottomSheet
        sheet.binding!!.listView.getChildAt(1).performClick()
        idleUntil { header()?.text?.toString() != first }
        val second = SelectedAccountHolder.getSelectedAccount()!!.serviceAccountNumber
        assertTrue("another account is selected", second != first)
        assertEquals(second, header()!!.text.toString())
    }
}
