package app.registration

import androidx.lifecycle.LiveData
import app.model3.FieldType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.AccountEndpoints
import stubserver.SignInEndpoints
import stubserver.StubServer
import testsupport.SplashStart
import testsupport.StandIn
import testsupport.StartedScreens
import testsupport.awaitChange
import testsupport.find
import testsupport.idleUntil
import testsupport.nextScreen
import testsupport.openLoginFromSplash
import testsupport.logInScreen
import testsupport.withText
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.module.registration.view.RegistrationActivity
import org.junit.Assert.assertNotNull
import org.junit.Rule
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.pelnelio.scm.R
import testsupport.idleSteps
import testsupport.typeInto
import testsupport.errorOf
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import com.pelnelio.scm.module.registration.view.LegacyUserRegistrationActivity
import androidx.fragment.app.FragmentManager
import app.account.password.DashboardFragment
import app.util.SupportLinks

/**
 * Registration: from the log-in screen, a new user registers through the form's steps and the stand-in's legacy user chooses
 * a new user name and password; a mismatched password confirmation is refused on screen in both.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private lateinit var signIn: SignInEndpoints
    private val zip = AccountEndpoints.utilityRecord("3000012345", "").zip // the zip code of the account's service address, as the utility holds it

    @Before
    fun setUp() {
        signIn = server.endpoints(SignInEndpoints::class.java)
    }

    private fun <T> awaitNext(data: LiveData<T>, request: () -> Unit): T =
        awaitChange(data, request = request)

    private fun views(v: View, out: MutableList<View> = ArrayList()): List<View> {
        out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i), out)
        return out
    }

    private fun dump(screen: View) = views(screen).filter { it.isShown && it is TextView }.joinToString("\n") {
        val t = it as TextView
        "${runCatching { t.resources.getResourceEntryName(t.id) }.getOrDefault("-")}: '${t.text}' hint='${t.hint}'"
    }

    /** The edit text of the form field labelled [label], its row scrolled to as the user does. */
    private fun field(screen: View, label: String): EditText {
        val list = screen.findViewById<RecyclerView>(R.id.registrationFields)!!
        for (position in 0..list.adapter!!.itemCount) {
            views(screen).filterIsInstance<EditText>().firstOrNull { it.isShown && (it.parent?.parent as? TextInputLayout)?.hint?.toString() == label }
                ?.let { return it }
            list.scrollToPosition(position)
            idleSteps(1)
        }
        throw AssertionError("no field $label in\n" + dump(screen))
    }

    /** Taps the chooser field [label] and picks its option [option]. */
    private fun pick(screen: View, label: String, option: String) {
        field(screen, label).performClick()
        idleSteps(2)
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        dialog.clickOnItem(dialog.items!!.indexOfFirst { it.toString() == option })
        idleSteps(2)
    }

    /** Taps the form's primary button (Next, Register) and lets the stand-in answer. */
    private fun next(screen: View) {
        Thread.sleep(800)
        screen.findViewById<View>(R.id.registrationButtons)!!.findViewById<View>(R.id.primaryButton)!!.performClick()
        idleSteps(15)
    }

    private fun alertText(): String? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.tvDescription)?.text?.toString()

    /**
     * From the log-in screen's Register link, a new user goes through the form's three steps (the account, the
     * sign-in with its password confirmation, the terms) and is registered on the stand-in; going Back to the first step, a
     * changed account is checked again and the user is registered on the account shown; signed in, the user has that account on
     * HOME (paperless, as ticked) and the number typed, a landline, in My profile.
     */
    @Test
    fun aNewUserRegistersThroughTheFormSteps() {
        val login = logInScreen()  // the splash's steps, its features too (Go paperless shows by one)
        login.binding!!.tvRegister.performClick()
        val screen = nextScreen(login, RegistrationActivity::class.java).window.decorView
        assertTrue(idleUntil { withText(screen, "Find your account") != null })
        next(screen)  // nothing typed: the first required field is named, and nothing is looked up
        assertEquals("Please enter account number", alertText())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        // The demo holder's account, checked by the holder's phone, passes to step 2; Back, and another holder's account
        // must be checked again: an e-mail that is not its holder's is refused, its holder's e-mail passes.
        val accounts = server.endpoints(AccountEndpoints::class.java)
        field(screen, "Account number").setText(accounts.accounts(signIn.byName("demo")!!.uuid)[0].number)
        pick(screen, "Verify with", "Phone number on the account")
        field(screen, "Verification value").setText("5550100123")
        next(screen)
        assertNotNull(withText(screen, "Create your sign-in"))
        screen.findViewById<View>(R.id.registrationButtons)!!.findViewById<View>(R.id.secondaryButton)!!.performClick()
        idleSteps(2)
        assertNotNull(withText(screen, "Find your account"))
        val legacyAccount = accounts.accounts(signIn.byName("legacy")!!.uuid)[0].number
        field(screen, "Account number").setText(legacyAccount)
        pick(screen, "Verify with", "Email address on the account")
        field(screen, "Verification value").setText("demo@example.com")
        next(screen)
        assertEquals("No account was found with these details.", alertText())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        assertNotNull(withText(screen, "Find your account"))
        field(screen, "Verification value").setText("legacy@example.com")
        next(screen)
        assertNotNull(withText(screen, "Create your sign-in"))

        field(screen, "User name").setText("newuser")
        field(screen, "Password").setText("New@12345")
        field(screen, "Confirm password").setText("New@54321")
        field(screen, "Email address").setText("new@example.com")
        field(screen, "Phone number").setText("5550100777")
        pick(screen, "Phone type", "Landline")
        next(screen)
        assertEquals(login.getString(R.string.signin_password_mismatch), alertText())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        assertNotNull(withText(screen, "Create your sign-in"))
        field(screen, "Confirm password").setText("New@12345")
        next(screen)
        assertNotNull(withText(screen, "Review and register"))

        next(screen)  // the terms not yet accepted are asked for (it read "Please enter i accept the terms of use")
        assertEquals("Please accept the terms of use.", alertText())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        views(screen).filterIsInstance<CheckBox>().filter { it.isShown }.forEach { it.performClick() }
        next(screen)
        assertEquals(login.getString(R.string.json_response_parser_message), alertText())
        val user = signIn.byName("newuser")!!
        assertEquals(legacyAccount, user.accountNumber)
        assertEquals("new@example.com", user.email)
        assertEquals("New@12345", user.password)
        assertEquals("5550100777", user.phone)  // the number typed (it was the field's JSON)

        // The account now registered is refused on Next, and again on a second Next (no step 2 without a check).
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        login.binding!!.tvRegister.performClick()
        val again = nextScreen(login, RegistrationActivity::class.java).window.decorView
        assertTrue(idleUntil { withText(again, "Find your account") != null })
        field(again, "Account number").setText(legacyAccount)
        pick(again, "Verify with", "Email address on the account")
        field(again, "Verification value").setText("legacy@example.com")
        for (tap in 1..2) {
            next(again)
            assertNotNull(alertText())
            ShadowAlertDialog.getLatestAlertDialog().dismiss()
            assertNotNull(withText(again, "Find your account"))
        }

        // Signed in from the start, the new user has the account registered on HOME (it had two made-up ones), and
        // My profile, opened from the Menu tab's My account, shows the mobile number typed.
        val dashboard = SplashStart.dashboard("newuser", "New@12345")
        assertTrue(idleUntil { withText(dashboard.findViewById<RecyclerView>(R.id.recycler_view)?.also { StartedScreens.layout(it) }, legacyAccount) != null })
        assertEquals(listOf(legacyAccount), accounts.accounts(user.uuid).map { it.number })
        assertEquals(1, SupportLinks.getCurrentAccount()!!.paperlessOption)  // Go paperless ticked (it was kept 0)
        val myAccount = SplashStart.fromMenu(dashboard, "My account")
        assertTrue(idleUntil { StartedScreens.layout(myAccount.window.decorView); withText(myAccount.window.decorView, "My profile") != null })
        SplashStart.tap(myAccount.window.decorView, "My profile")
        val profile = StartedScreens.started(myAccount).window.decorView
        assertTrue(idleUntil { StartedScreens.layout(profile); withText(profile, "(555) 010-0777") != null })
        assertEquals("2", FragmentManager.findFragment<DashboardFragment>(withText(profile, "(555) 010-0777")!!).profileData!!.phoneTypeId)  // Landline (it was kept a mobile, 1)
    }

    /** The stand-in's legacy user signs in, is sent to choose a new user name and password, a mismatched confirmation is refused, then the account is updated. */
    @Test
    fun aLegacyUserChoosesANewUserNameAndPassword() {
        val login = openLoginFromSplash()
        typeInto(login.binding!!.eltUsername, "legacy")
        typeInto(login.binding!!.eltPassword, "Legacy@1234")
        login.binding!!.loginButton.performClick()
        val legacy = nextScreen(login, LegacyUserRegistrationActivity::class.java)
        idleSteps(5)
        for ((id, hint) in listOf(R.id.svEtUsername to "User name (optional)", R.id.svEtNewPassword to "New password", R.id.svEtConfirmNewPassword to "Confirm new password")) {
            assertEquals(hint, legacy.findViewById<EditText>(id)!!.hint?.toString())
        }
        legacy.findViewById<EditText>(R.id.svEtNewPassword)!!.setText("Legacy@5678")
        legacy.findViewById<EditText>(R.id.svEtConfirmNewPassword)!!.setText("Legacy@8765")
        val submit = legacy.findViewById<View>(R.id.primaryButton)!!
        submit.performClick()
        idleSteps(10)
        assertEquals("Passwords do not match.", errorOf(legacy.findViewById<View>(R.id.confirmPasswordInput)!!))
        assertEquals(null, errorOf(legacy.findViewById<View>(R.id.oldUsernameInput)!!))  // the optional user name left blank passes (it was refused)
        legacy.findViewById<EditText>(R.id.svEtUsername)!!.setText("legacy2")
        val user = signIn.byName("legacy")!!
        assertTrue(user.legacy)
        legacy.findViewById<EditText>(R.id.svEtConfirmNewPassword)!!.setText("Legacy@5678")
        Thread.sleep(800)
        submit.performClick()
        idleSteps(15)
        assertEquals("Your account was created.", alertText())
        assertEquals("legacy2", user.userName)
        assertEquals("Legacy@5678", user.password)
        assertTrue(!user.legacy)
    }

    @Test
    fun theValidatedAccountGetsItsUserAndCannotBeRegisteredTwice() {
        val viewModel = RegistrationViewModel()
        val account = awaitNext(viewModel.validatedAccountData) {
            RegistrationViewModel.lookupByIdentity(viewModel, "3000012345", FieldType.ZIP_CODE, zip, 1)
        }.data!!
        assertEquals("3000012345", account.getAccountNumber())

        val params = hashMapOf<String, Any?>("userName" to "newuser", "password" to "New@12345", "primaryEmail" to "new@example.com",
            "primaryPhone" to "5550100777", "contactType" to "1", "isAgreeToPaperless" to "1", "accountNumber" to account.getAccountNumber())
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
