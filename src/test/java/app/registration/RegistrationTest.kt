package app.registration

import androidx.lifecycle.LiveData
import app.model3.FieldType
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
import testsupport.find
import testsupport.idleUntil
import testsupport.nextScreen
import testsupport.openLoginFromSplash
import testsupport.withText
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.module.registration.view.RegistrationActivity
import org.junit.Assert.assertNotNull

/** Job 6: registering a new user of an account through RegistrationViewModel, as RegistrationFragment sends it. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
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

    /** The log-in screen's Register link opens the form on its first step, with that step's fields and buttons. */
    @Test
    fun registerOpensTheFormOnItsFirstStep() {
        val login = openLoginFromSplash()
        login.binding!!.tvRegister.performClick()
        val registration = nextScreen(login, RegistrationActivity::class.java)
        val screen = registration.window.decorView
        assertTrue("first step shown", idleUntil { withText(screen, "Find your account") != null })
        for (label in listOf("Account number", "Verify with", "Verification value")) {
            assertNotNull(label, find(screen) { it is TextInputLayout && it.isShown && it.hint == label })
        }
        assertNotNull(withText(screen, "Next"))
        assertNotNull(withText(screen, "Cancel"))
    }

    @Test
    fun theValidatedAccountGetsItsUserAndCannotBeRegisteredTwice() {
        val viewModel = RegistrationViewModel()
        val account = awaitNext(viewModel.validatedAccountData) {
            RegistrationViewModel.lookupByIdentity(viewModel, "3000012345", FieldType.ZIP_CODE, "30301", 1)
        }.data!!
        assertEquals("3000012345", account.getAccountNumber())

        val params = hashMapOf<String, Any?>("userName" to "newuser", "password" to "New@12345", "primaryEmail" to "new@example.com",
            "primaryPhone" to "5550100777", "contactType" to "1", "isAgreeToPaperless" to "true", "accountNumber" to account.getAccountNumber())
        val done = awaitNext(viewModel.registrationResponseData) { viewModel.registerUser(params) }
        assertTrue(done.data!!.value.isNotEmpty())
        val user = signIn.byName("newuser")!!
        assertEquals("3000012345", user.accountNumber)
        assertEquals("new@example.com", user.email)

        params["userName"] = "otheruser"
        val refused = awaitNext(viewModel.errorLiveData) { viewModel.registerUser(params) }.data!!
        assertEquals("REGISTER_USER_ACCOUNT", refused.tag)
        assertEquals(null, signIn.byName("otheruser"))
    }
}
