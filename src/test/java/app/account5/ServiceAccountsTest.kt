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
}
