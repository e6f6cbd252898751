package app.forgot.account

import androidx.lifecycle.LiveData
import app.profile.viewmodel.MyProfileViewModel
import app.util.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.SignInEndpoints
import stubserver.StubServer
import testsupport.StandIn
import testsupport.awaitChange
import testsupport.errorOf
import testsupport.idleUntil
import testsupport.nextScreen
import testsupport.openLoginFromSplash
import testsupport.typeInto
import testsupport.withText
import android.view.View
import android.widget.TextView
import app.help.HelpOptionsFragment
import com.pelnelio.scm.R
import com.pelnelio.scm.module.loginhelp.view.LoginHelpActivity
import org.robolectric.shadows.ShadowAlertDialog
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.account.password.ResetPasswordFragment
import com.pelnelio.scm.module.deeplink.DeeplinkActivity
import org.robolectric.Robolectric
import testsupport.StartedScreens

/**
 * A forgotten user name is sent to the user's e-mail (the log-in screen's help sheet, its
 * Forgot username row and the screen that row opens, ForgotUsernameViewModel's request), a forgotten
 * password gets a reset link (its Forgot password row and LoginHelpFragment's user name field), and the link's key sets a new
 * password (ResetPasswordFragment's MyProfileViewModel.validateKey and resetPassword).
 */
@RunWith(RobolectricTestRunner::class)
class LoginHelpTest {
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

    /** The screen that the log-in screen's help sheet opens from its row [title]. */
    private fun helpScreen(title: String): LoginHelpActivity {
        val login = openLoginFromSplash()
        login.binding!!.tvForgot.performClick()
        var row: View? = null
        idleUntil {
            val sheet = login.supportFragmentManager.findFragmentByTag("LoginHelpBottomSheetDialogFragment") as HelpOptionsFragment?
            row = withText(sheet?.dialog?.window?.decorView, title)
            row != null
        }
        // The sheet shows its title above the options (its layout had no title view).
        assertEquals("Report a problem", row!!.rootView.findViewById<TextView>(R.id.tvToolbarTitle)?.text.toString())
        // The tiles' icons are symbols, not words ("Add").
        assertEquals(mapOf("Forgot username" to "☺", "Forgot password" to "***", "Other issues" to "?")[title], (row!!.parent as View).findViewById<TextView>(R.id.moduleTileIcon)?.text.toString())
        (row!!.parent as View).performClick()
        return nextScreen(login, LoginHelpActivity::class.java)
    }

    @Test
    fun theUserNameIsMailedFromTheHelpSheet() {
        val help = helpScreen("Forgot username")
        var form: ForgotUsernameFragment? = null
        idleUntil { form = help.supportFragmentManager.findFragmentByTag("ForgotUsernameFragment") as ForgotUsernameFragment?; form?.binding?.root?.isShown == true }
        assertEquals("ⓘ", form!!.binding!!.itvInfo.text.toString())  // the support info icon shows
        // Its dialog says how to reach support (it read "Forgot user name?").
        form!!.binding!!.itvInfo.performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val support = app.util.FormDataUtils.getSupportContact()
        assertEquals("For help with your user name, contact customer support at ${support.emailAddress} or ${support.supportPhoneNumber}.",
            ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.tvDescription)!!.text.toString())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        typeInto(form!!.binding!!.eltEmail, "demo@example.com")
        form!!.binding!!.btnSubmit.performClick()

        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("demo@example.com: demo", signIn.outbox.last())
        val told = ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.tvDescription)!!.text.toString()
        assertTrue(told, told.contains("demo@example.com"))

        // The alternate e-mail that demo's profile keeps finds the user name too (it was refused: "No user was found").
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        server.endpoints(stubserver.ProfileEndpoints::class.java).details(signIn.byName("demo")!!.uuid).alternateEmail = "demo.alt@example.com"
        form!!.binding!!.rbAlternateEmail.performClick()
        typeInto(form!!.binding!!.eltAlternateEmail, "demo.alt@example.com")
        Thread.sleep(800) // SCMButton takes one tap in 750 ms
        form!!.binding!!.btnSubmit.performClick()
        assertTrue(signIn.outbox.toString(), idleUntil { signIn.outbox.last() == "demo.alt@example.com: demo" })

        // The sheet's Other issues row opens its screen under its own title (it read "Forgot user name").
        val other = helpScreen("Other issues")
        assertTrue(idleUntil { withText(other.findViewById(R.id.dialogToolbar), "Problems signing in") != null })
    }

    @Test
    fun theResetLinkSetsANewPassword() {
        val help = helpScreen("Forgot password")
        var form: LoginHelpFragment? = null
        idleUntil { form = help.supportFragmentManager.findFragmentByTag("LoginHelpFragment") as LoginHelpFragment?; form?.primaryAccount != null }  // its fields are built, its sections chosen
        // The screen holds the user name field alone, and its words ask for nothing else.
        val words = form!!.binding!!.llPasswordVerbiage.getChildAt(0) as TextView
        assertEquals("Enter your user name and we will send a link to reset your password to the e-mail address of your account.", words.text.toString())
        assertFalse(form!!.binding!!.eltEmail.isShown)
        // A user name of fewer than 5 characters is refused in words about the user name (they read "Enter a valid email address").
        typeInto(form!!.binding!!.eltUsername, "dora")
        form!!.binding!!.btnNext.performClick()
        assertEquals("The user name must have at least 5 characters.", errorOf(form!!.binding!!.eltUsername).toString())
        Thread.sleep(800) // SCMButton takes one tap in 750 ms
        signIn.addUser("dora.demo", "Dora@1234", "dora@example.com", "", false)  // the field takes 5 characters or more
        typeInto(form!!.binding!!.eltUsername, "dora.demo")
        form!!.binding!!.btnNext.performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertTrue(signIn.outbox.last().startsWith("dora@example.com: https://portal.example/Portal/resetpasswordform?key="))
        val key = signIn.outbox.last().substringAfter("key=")

        val profile = MyProfileViewModel()
        awaitNext(profile.validateKeyResult) { profile.validateKey(key) }
        // A refused password leaves the link usable for the next try.
        assertEquals("RESET_PASSWORD_TAG", awaitNext(profile.errorLiveData) { profile.resetPassword(key, AppUtils.encodePassword("abc")) }.data!!.tag)
        // The mailed link opens the reset screen: the new password, typed twice, is taken, and the screen says so.
        val link = Robolectric.buildActivity(DeeplinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(signIn.outbox.last().substringAfter(": ")))).setup().get()
        val screen = StartedScreens.started(link) as FragmentActivity
        var reset: ResetPasswordFragment? = null
        check(idleUntil { reset = screen.supportFragmentManager.findFragmentByTag("ResetPasswordFragment") as ResetPasswordFragment?; reset?.binding?.container?.visibility == View.GONE }) { "no reset form" }
        typeInto(reset!!.binding!!.eltNewPassword, "Fresh@2024")
        typeInto(reset!!.binding!!.eltConfirmPassword, "Fresh@2024")
        reset!!.binding!!.buttons.primaryButton.performClick()
        check(idleUntil { withText(screen.window.decorView, "Your password was changed.") != null }) { "no reset message" }
        assertEquals("Fresh@2024", signIn.byName("dora.demo")!!.password)
        assertEquals("VALIDATE_KEY", awaitNext(profile.errorLiveData) { profile.validateKey(key) }.data!!.tag)
    }
}
