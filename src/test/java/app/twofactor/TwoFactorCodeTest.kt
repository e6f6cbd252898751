package app.twofactor

import androidx.lifecycle.LiveData
import app.parser.AccountInformationParser
import app.util.SessionManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.SignInEndpoints
import stubserver.StubServer
import testsupport.awaitChange

/** Job 4: the login code of two-factor authentication, sent by e-mail and verified, through TwoFactorViewModel. */
@RunWith(RobolectricTestRunner::class)
class TwoFactorCodeTest {
    private lateinit var server: StubServer
    private lateinit var signIn: SignInEndpoints
    private lateinit var user: SignInEndpoints.User

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
        signIn = server.endpoints(SignInEndpoints::class.java)
        user = signIn.addUser("tfa-user", "Tfa@12345", "tfa@example.com", "5550100999", true)
        // What a sign-in of a user with two-factor authentication left behind: the token and the user.
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject().put("accessToken", server.issueToken(user.uuid))
            .put("user", JSONObject().put("uuid", user.uuid).put("tfa", true))))
    }

    @After
    fun tearDown() {
        SessionManager.logout()
        System.clearProperty("scm.server")
        server.close()
    }

    private fun <T> awaitNext(data: LiveData<T>, request: () -> Unit): T =
        awaitChange(data, request = request)

    @Test
    fun theCodeSentByMailSignsTheUserInAndAWrongOneIsRefused() {
        val viewModel = TwoFactorViewModel()
        val sent = awaitNext(viewModel.sendCodeLiveData) { viewModel.sendVerificationCode(user.uuid, 2) }.data!!
        assertTrue(sent.status)
        assertTrue(sent.message, sent.message.contains("tfa@example.com"))
        val code = signIn.outbox.last().substringAfter(": ")

        val wrong = awaitNext(viewModel.errorLiveData) { viewModel.verifyTwoFaCode(user.uuid, 2, if (code == "000000") "111111" else "000000") }
        assertEquals("VERIFY_2FA_CODE", wrong.data!!.tag)

        val session = awaitNext(viewModel.loginUserLiveData) { viewModel.verifyTwoFaCode(user.uuid, 2, code) }.data!!
        assertEquals(user.uuid, session.uuid)
        assertEquals("tfa-user", session.userName)
    }
}
