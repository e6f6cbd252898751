package app.forgot.account

import androidx.lifecycle.LiveData
import app.forgotpassword.ForgotPasswordEndpoints
import app.forgotusername.ForgotUsernameViewModel
import app.profile.viewmodel.MyProfileViewModel
import app.util.AppUtils
import net.ApiClient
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

/**
 * Job 7: a forgotten user name is sent to the user's e-mail (ForgotUsernameViewModel), a forgotten
 * password gets a reset link (LoginHelpFragment.submitRecovery's request), and the link's key sets a new
 * password (ResetPasswordFragment's MyProfileViewModel.validateKey and resetPassword).
 */
@RunWith(RobolectricTestRunner::class)
class LoginHelpTest {
    private lateinit var server: StubServer
    private lateinit var signIn: SignInEndpoints

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
        signIn = server.endpoints(SignInEndpoints::class.java)
    }

    @After
    fun tearDown() {
        System.clearProperty("scm.server")
        server.close()
    }

    private fun <T> awaitNext(data: LiveData<T>, request: () -> Unit): T =
        awaitChange(data, request = request)

    @Test
    fun theUserNameIsMailedAndTheResetLinkSetsANewPassword() {
        val help = ForgotUsernameViewModel()
        val sent = awaitNext(help.result) { help.requestUsername("demo@example.com") }.data!!
        assertTrue(sent.message, sent.message.contains("demo@example.com"))
        assertEquals("demo@example.com: demo", signIn.outbox.last())

        val params = hashMapOf<String, Any>("username" to "demo", "emailAddress" to "demo@example.com",
            "customattributes" to JSONObject().put("client", "Android").put("deviceType", 1))
        awaitNext(help.result) { ApiClient.sendPost(help.repository.value, ForgotPasswordEndpoints.forgotPassword, "FORGOT_PASSWORD_TAG", params) }
        val key = signIn.outbox.last().substringAfter("key=")

        val profile = MyProfileViewModel()
        awaitNext(profile.validateKeyResult) { profile.validateKey(key) }
        // A refused password leaves the link usable for the next try.
        assertEquals("RESET_PASSWORD_TAG", awaitNext(profile.errorLiveData) { profile.resetPassword(key, AppUtils.encodePassword("abc")) }.data!!.tag)
        awaitNext(profile.resetPassword) { profile.resetPassword(key, AppUtils.encodePassword("Fresh@2024")) }
        assertEquals("Fresh@2024", signIn.byName("demo")!!.password)
        assertEquals("VALIDATE_KEY", awaitNext(profile.errorLiveData) { profile.validateKey(key) }.data!!.tag)
    }
}
