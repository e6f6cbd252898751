package app.solvifen

import android.app.Activity
import androidx.credentials.CredentialManager
import androidx.lifecycle.LiveData
import app.parser.AccountInformationParser
import app.util.SessionManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import passkey.PasskeyViewModel
import stubserver.SignInEndpoints
import stubserver.StubServer
import testsupport.ShadowCredentialService
import testsupport.StandIn
import webauthn.PasskeyListener
import testsupport.awaitChange
import testsupport.idleUntil
import testsupport.nextScreen
import testsupport.openLoginFromSplash
import testsupport.typeInto
import app.views.ViewFinder
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.registration.view.LegacyUserRegistrationActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Passkey sign-in: a passkey made from My Profile (PasskeyViewModel.startMakeCredential, MAKE_CREDENTIALS_OPTIONS and
 * MAKE_CREDENTIALS) signs the user in without a password on the log-in screen (its passkey button:
 * startMakeAssertion, MAKE_ASSERTION_OPTIONS and MAKE_ASSERTION), through PasskeyEndpoints and
 * PasskeyRequestParser; with touch sign-in on, the log-in screen opened by the start offers the fingerprint prompt.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCredentialService::class])
class PasskeySignInTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private lateinit var signIn: SignInEndpoints

    @Before
    fun setUp() {
        signIn = server.endpoints(SignInEndpoints::class.java)
    }

    private fun <T> awaitNext(data: LiveData<T>, request: () -> Unit): T =
        awaitChange(data, request = request)

    @Test
    fun aPasskeyMadeInTheProfileSignsTheUserIn() {
        val demo = signIn.byName("demo")!!
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject().put("accessToken", server.issueToken(demo.uuid))
            .put("user", JSONObject().put("uuid", demo.uuid))))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val failures = ArrayList<Exception>()
        val listener = object : PasskeyListener {
            override fun getActivity() = activity
            override fun onResult(state: Boolean) {}
            override fun onFailure(error: Exception) { failures.add(error) }
        }
        val viewModel = PasskeyViewModel(CredentialManager.create(activity))
        val saved = awaitNext(viewModel.credentialCreatedLiveData) { viewModel.startMakeCredential("Demo", demo.uuid, listener) }
        assertEquals(listOf<Exception>(), failures)
        assertEquals("Your passkey was saved.", saved.data)

        SessionManager.logout()
        val login = openLoginFromSplash()
        typeInto(login.binding!!.eltUsername, "demo")
        login.binding!!.btnPasswordLess.performClick()
        nextScreen(login, DashboardActivity::class.java)
        assertEquals(demo.uuid, SessionManager.getUser()?.uuid)
    }

    /** A second passkey made with the same view model is made from the second options, and saved too. */
    @Test
    fun aSecondPasskeyMadeWithTheSameViewModelIsSaved() {
        val demo = signIn.byName("demo")!!
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject().put("accessToken", server.issueToken(demo.uuid))
            .put("user", JSONObject().put("uuid", demo.uuid))))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val failures = ArrayList<Exception>()
        val listener = object : PasskeyListener {
            override fun getActivity() = activity
            override fun onResult(state: Boolean) {}
            override fun onFailure(error: Exception) { failures.add(error) }
        }
        val viewModel = PasskeyViewModel(CredentialManager.create(activity))
        awaitNext(viewModel.credentialCreatedLiveData) { viewModel.startMakeCredential("Demo", demo.uuid, listener) }
        val again = awaitNext(viewModel.credentialCreatedLiveData) { viewModel.startMakeCredential("Demo", demo.uuid, listener) }
        assertEquals(listOf<Exception>(), failures)
        assertEquals("Your passkey was saved.", again.data)
    }

    /**
     * No passkey yet: the log-in screen's passkey button opens the set-up sheet under its title; the password
     * typed there signs in and saves a passkey, which signs the user in on the next visit.
     */
    @Test
    fun thePasskeyButtonWithoutAPasskeyOffersToSetOneUp() {
        val login = testsupport.logInScreen()
        typeInto(login.binding!!.eltUsername, "demo")
        login.binding!!.btnPasswordLess.performClick()
        var sheet: app.help.EnrollPasswordLessLoginBottomSheet? = null
        assertTrue("no set-up sheet", idleUntil { sheet = login.supportFragmentManager.findFragmentByTag("EnrollPasswordLessLoginBottomSheet") as app.help.EnrollPasswordLessLoginBottomSheet?; sheet?.binding != null })
        val title = testsupport.find(sheet!!.dialog!!.window!!.decorView) { it.id == com.pelnelio.scm.R.id.tvToolbarTitle } as android.widget.TextView?
        assertEquals("Set up passkey sign-in", title?.text?.toString())  // it read "Sign in with fingerprint", and was not shown
        typeInto(sheet!!.binding!!.eltPassword, "Demo@1234")
        sheet!!.binding!!.buttonLayout.btnSubmit.performClick()
        val dashboard = nextScreen(login, DashboardActivity::class.java)
        val demo = signIn.byName("demo")!!
        assertTrue("no passkey saved", idleUntil { org.robolectric.util.ReflectionHelpers.getField<Map<*, *>>(demo, "passkeys").isNotEmpty() })

        testsupport.SplashStart.tab(dashboard, "MENU")
        assertTrue(idleUntil { dashboard.supportFragmentManager.findFragmentByTag("MenuFragment")?.isVisible == true })
        app.util.UiHelper.logout(dashboard)  // as the menu's Log out row does
        val again = nextScreen(dashboard, com.pelnelio.scm.module.login.view.LoginActivity::class.java)
        typeInto(again.binding!!.eltUsername, "demo")
        again.binding!!.btnPasswordLess.performClick()
        nextScreen(again, DashboardActivity::class.java)
        assertEquals(demo.uuid, SessionManager.getUser()?.uuid)
    }

    /** The passkey set up from the sheet is made once, and the dashboard's loading closes when it is saved. */
    @Test
    fun theSetUpSheetMakesOnePasskeyAndFreesTheDashboard() {
        val login = testsupport.logInScreen()
        typeInto(login.binding!!.eltUsername, "demo")
        login.binding!!.btnPasswordLess.performClick()
        var sheet: app.help.EnrollPasswordLessLoginBottomSheet? = null
        assertTrue("no set-up sheet", idleUntil { sheet = login.supportFragmentManager.findFragmentByTag("EnrollPasswordLessLoginBottomSheet") as app.help.EnrollPasswordLessLoginBottomSheet?; sheet?.binding != null })
        typeInto(sheet!!.binding!!.eltPassword, "Demo@1234")
        sheet!!.binding!!.buttonLayout.btnSubmit.performClick()
        nextScreen(login, DashboardActivity::class.java)
        val passkeys = org.robolectric.util.ReflectionHelpers.getField<Map<*, *>>(signIn.byName("demo")!!, "passkeys")
        assertTrue("no passkey saved", idleUntil { passkeys.isNotEmpty() })
        idleUntil(3_000) { false }
        assertEquals(1, passkeys.size)
        assertFalse("the loading dialog stays up", datautil.AppUtils.currentDialog?.isShowing == true)
    }

    /** A legacy user's passkey sign-in sends them on to register and leaves no loading on the log-in screen. */
    @Test
    fun aLegacyUsersPasskeySignInLeavesTheLogInScreenFree() {
        val legacy = signIn.byName("legacy")!!
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject().put("accessToken", server.issueToken(legacy.uuid))
            .put("user", JSONObject().put("uuid", legacy.uuid))))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = object : PasskeyListener {
            override fun getActivity() = activity
            override fun onResult(state: Boolean) {}
            override fun onFailure(error: Exception) {}
        }
        val viewModel = PasskeyViewModel(CredentialManager.create(activity))
        awaitNext(viewModel.credentialCreatedLiveData) { viewModel.startMakeCredential("Lee", legacy.uuid, listener) }

        SessionManager.logout()
        val login = openLoginFromSplash()
        typeInto(login.binding!!.eltUsername, "legacy")
        login.binding!!.btnPasswordLess.performClick()
        val app = org.robolectric.Shadows.shadowOf(login.application)
        assertTrue(idleUntil { app.peekNextStartedActivity()?.component?.className == LegacyUserRegistrationActivity::class.java.name })
        assertFalse("the loading dialog stays up", datautil.AppUtils.currentDialog?.isShowing == true)
    }

    /** Touch sign-in on (with the user name and password it keeps): the start's log-in screen asks for the fingerprint. */
    @Test
    fun withTouchSignInTheStartOpensTheFingerprintPrompt() {
        ViewFinder.savePreference(true, "TOUCHENABBLED")
        ViewFinder.savePreference("demo", "loginid")
        ViewFinder.savePreference("Demo@1234", "password")
        val login = openLoginFromSplash()
        assertTrue("fingerprint prompt", idleUntil { login.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment") != null })
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertFalse(SessionManager.isLoggedIn())
    }
}
