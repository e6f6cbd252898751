package app.twofactor

import android.os.Bundle
import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.login.otp.TwoFactorAuthFragment
import app.util.SessionManager
import com.pelnelio.scm.R
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import android.text.Spanned
import android.text.style.ClickableSpan
import androidx.fragment.app.FragmentActivity
import app.account.password.DashboardFragment
import app.ui.tfa.TwoFactorSetupFragment
import app.util.UiHelper
import app.views.ViewFinder
import com.pelnelio.scm.module.login.view.LoginActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.SignInEndpoints
import stubserver.StubServer
import testsupport.SplashStart
import testsupport.StandIn
import testsupport.find
import testsupport.idleUntil
import testsupport.nextScreen
import testsupport.openLoginFromSplash
import testsupport.typeInto
import testsupport.withText
import testsupport.StartedScreens
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A user with two-factor authentication signs in on the log-in screen; its sheet sends the
 * code by e-mail, refuses a wrong code on screen and lets the right one through to the dashboard;
 * the device, trusted there, signs in again without a code.
 */
@RunWith(RobolectricTestRunner::class)
class TwoFactorCodeTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private lateinit var signIn: SignInEndpoints

    @Before
    fun setUp() {
        signIn = server.endpoints(SignInEndpoints::class.java)
        signIn.addUser("tfa-user", "Tfa@12345", "tfa@example.com", "5550100999", true)
    }

    /** The next tap of a button comes after its double-tap guard (SCMButton drops a tap within 750 ms of the last, by the wall clock). */
    private fun laterTap() = Thread.sleep(800)

    /** Signs tfa-user in on [login]: the code sheet that opens, once it names the user's e-mail. */
    private fun codeSheet(login: LoginActivity): TwoFactorAuthFragment {
        typeInto(login.binding!!.eltUsername, "tfa-user")
        typeInto(login.binding!!.eltPassword, "Tfa@12345")
        login.binding!!.loginButton.performClick()
        var sheet: TwoFactorAuthFragment? = null
        assertTrue("no code sheet", idleUntil { sheet = login.supportFragmentManager.findFragmentByTag("TwoFactorAuthFragment") as TwoFactorAuthFragment?; sheet?.binding?.tvEmailLabel?.text?.contains("tfa@example.com") == true })
        return sheet!!
    }

    @Test
    fun theCodeSentByMailSignsTheUserInAndAWrongOneIsRefused() {
        ViewFinder.put("device-token", "KEY_PUSH_TOKEN")  // the push token Firebase gives the device
        val login = openLoginFromSplash()
        val sheet = codeSheet(login)
        val view = sheet.binding!!
        assertEquals("Email (tfa@example.com)", view.tvEmailLabel.text.toString())  // the address once, not the label and the address again
        assertEquals("Cancel", view.bottomButtons.btnSecondary.text.toString())
        // A code by text message asks to accept the terms, whose link opens them under their title.
        view.rlPhoneCheckView.performClick()
        (view.chkTermsAndCond.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(view.chkTermsAndCond) }
        assertEquals("Terms and conditions", shadowOf(login.application).nextStartedActivity.getStringExtra("com.pelnelio.scm.KEY_TITLE"))
        view.rlEmailCheckView.performClick()
        view.bottomButtons.btnPrimary.performClick()  // the code by e-mail
        assertTrue("no code sent", idleUntil { signIn.outbox.isNotEmpty() && view.tvtimer.isShown })  // the code step, once the code was sent
        val first = signIn.outbox.last().substringAfter("tfa@example.com: ")
        assertEquals(6, first.length)

        typeInto(view.passCodeView, if (first == "000000") "111111" else "000000")
        laterTap()
        view.bottomButtons.btnPrimary.performClick()
        var told: TextView? = null
        assertTrue("no refusal", idleUntil { told = find(view.container) { it.id == R.id.txtTpMsg } as TextView?; told != null })
        assertEquals("The code is not correct or has expired.", told!!.text.toString())

        // The resend wait over (a minute), "Resend code" sends a new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(view.tvResendAuthCode.isShown)
        assertEquals("Resend code", view.tvResendAuthCode.text.toString())
        view.tvResendAuthCode.performClick()
        assertTrue("no new code", idleUntil { signIn.outbox.size == 2 })
        val code = signIn.outbox.last().substringAfter("tfa@example.com: ")
        typeInto(view.passCodeView, code)
        assertEquals(code, view.passCodeView.getText().toString())
        view.cbTrustDevice.performClick()  // Trust this device
        assertEquals("Device nickname", (find(view.edtDeviceNickname) { it is TextInputLayout } as TextInputLayout).hint.toString())  // the field beside it
        laterTap()
        view.bottomButtons.btnPrimary.performClick()
        val dashboard = nextScreen(login, DashboardActivity::class.java)
        assertTrue(SessionManager.isLoggedIn())
        assertTrue(idleUntil { signIn.byName("tfa-user")!!.trustedDevices.containsKey("device-token") })

        // Logged out and in again, the trusted device is asked for no code.
        UiHelper.logout(dashboard)  // as the menu's Log out row does
        val again = nextScreen(dashboard, LoginActivity::class.java)
        typeInto(again.binding!!.eltUsername, "tfa-user")
        typeInto(again.binding!!.eltPassword, "Tfa@12345")
        again.binding!!.loginButton.performClick()
        val home = nextScreen(again, DashboardActivity::class.java)
        assertNull(again.supportFragmentManager.findFragmentByTag("TwoFactorAuthFragment"))

        // My Profile's title opens the trusted devices: the device is listed with the day it was trusted.
        UiHelper.startModuleActivity(home, "MY_PROFILE", null)
        val profileScreen = StartedScreens.started(home) as FragmentActivity
        var profile: DashboardFragment? = null
        assertTrue("no profile", idleUntil { profile = profileScreen.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().firstOrNull(); profile?.binding?.profileTitle?.hasOnClickListeners() == true })
        profile!!.binding!!.profileTitle.performClick()
        val today = SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(Date())
        val devices = { (profile!!.childFragmentManager.findFragmentByTag("ManageLoginDevicesDialogFragment") as DialogFragment?)?.dialog?.window?.decorView }
        assertTrue("no device trusted $today", idleUntil { withText(devices(), today) != null })
        assertTrue("no date captions", listOf("Last sign-in", "Last updated").all { withText(devices(), it) != null })
        assertTrue("no device line", withText(devices(), "Device type : Android") != null)  // the device's kind, not "Email"
        // The row's menu: a pencil beside Edit device name, a bin beside Remove device (it read "Second" beside "Ok");
        // Remove device asks under its name (it read "Remove account").
        find(devices()) { it.id == R.id.device_icon }!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = find(shadowOf(home.application).latestPopupWindow!!.contentView) { it is androidx.recyclerview.widget.RecyclerView }!!.also { StartedScreens.layout(it) } as androidx.recyclerview.widget.RecyclerView
        assertEquals(listOf("✎ Edit device name", "🗑 Remove device"), (0 until menu.childCount).map { menu.getChildAt(it) }
            .map { r -> r.findViewById<TextView>(R.id.tvMenuIcon)!!.text.toString() + " " + r.findViewById<TextView>(R.id.tvMenuLabel)!!.text })
        testsupport.SplashStart.tap(menu, "Remove device")
        val ask = org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("Remove device", ask.findViewById<TextView>(R.id.tvToolbarText)!!.text.toString())
    }

    /** The code step's countdown reads whole seconds as it runs: ten seconds in, about fifty are left. */
    @Test
    fun theCodeCountdownShowsTheSecondsLeft() {
        val login = openLoginFromSplash()
        val view = codeSheet(login).binding!!
        view.rlEmailCheckView.performClick()
        view.bottomButtons.btnPrimary.performClick()  // the code by e-mail
        assertTrue("no code sent", idleUntil { signIn.outbox.isNotEmpty() && view.tvtimer.isShown })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val left = Regex("\\d+").find(view.tvtimer.text)!!.value.toLong()
        assertTrue("the timer reads ${view.tvtimer.text}", left in 45L..51L)
    }

    /** A third wrong code ends the sheet's code step: its message links to the password reset, its action to support. */
    @Test
    fun threeWrongCodesOfferThePasswordResetAndSupport() {
        val login = openLoginFromSplash()
        val sheet = codeSheet(login)
        val view = sheet.binding!!
        view.rlPhoneCheckView.performClick()
        view.bottomButtons.btnPrimary.performClick()  // the code by text message
        assertTrue("no code sent", idleUntil { signIn.outbox.isNotEmpty() && view.tvtimer.isShown })
        // The code step names the phone in the phone's form (it read the bare digits 5550100999).
        assertEquals("Enter the code we sent to (555) 010-0999.", view.tvOtpDescription.text.toString())
        val wrong = if (signIn.outbox.last().endsWith("000000")) "111111" else "000000"
        repeat(3) {
            typeInto(view.passCodeView, wrong)
            laterTap()
            view.bottomButtons.btnPrimary.performClick()
            assertTrue("no refusal", idleUntil { sheet.retryCount == it + 1 })
        }
        assertTrue(view.tvMfaFailedMessage.isShown)
        assertEquals("Contact support", view.tvFailedAction.text.toString())  // it read "Too many wrong codes. Try again later."
        // The message's "reset password" opens the password help.
        (view.tvMfaFailedMessage.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(view.tvMfaFailedMessage) }
        val help = shadowOf(login.application).nextStartedActivity
        assertEquals("com.pelnelio.scm.module.loginhelp.view.LoginHelpActivity", help.component?.className)
        assertEquals(2, help.getIntExtra("LOGIN_HELP_FOR", 0))
    }

    /** My Profile's authenticator set-up: a wrong code from the app (000000) is refused in words on the sheet. */
    @Test
    fun theAuthenticatorSetUpRefusesAWrongCodeInWords() {
        ViewFinder.put("device-token", "KEY_PUSH_TOKEN")
        signIn.byName("tfa-user")!!.trustedDevices["device-token"] = JSONObject()  // signs in without a code
        val dashboard = SplashStart.dashboard("tfa-user", "Tfa@12345")
        UiHelper.startModuleActivity(dashboard, "MY_PROFILE", null)
        val intent = shadowOf(dashboard.application).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).create()
        var linkBeforeProfile: Int? = null
        screen.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (f is DashboardFragment && f.profileData == null) linkBeforeProfile = v.findViewById<View>(R.id.tfaAuthenticationSetUp)?.visibility
            }
        }, true)
        val activity = screen.start().postCreate(null).resume().visible().get()
        // The link waits for the profile (whose user id the sheet verifies the code for): a tap before it loaded could never verify.
        assertEquals(View.GONE, linkBeforeProfile)
        var profile: DashboardFragment? = null
        assertTrue("no set-up link", idleUntil { profile = activity.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().firstOrNull(); profile?.binding?.tfaAuthenticationSetUp?.isShown == true })
        val link = profile!!.binding!!.tfaAuthenticationSetUp
        (link.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(link) }
        var sheet: TwoFactorSetupFragment? = null
        assertTrue("no set-up sheet", idleUntil { sheet = profile!!.childFragmentManager.findFragmentByTag("TwoFactorSetupFragment") as TwoFactorSetupFragment?; sheet?.view?.isShown == true })
        val view = sheet!!.binding
        assertFalse(view.edtDeviceNickname.isShown)  // the code step's nickname field waits for the code step
        assertEquals("Add this key to your authenticator app: scan the QR code or copy the key below.", view.tvInstructions.text.toString())
        // "Click to copy" copies the key shown for the app.
        (view.tvCopyOrScan.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(view.tvCopyOrScan) }
        val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals(signIn.byName("tfa-user")!!.authenticatorSecret, clipboard!!.primaryClip!!.getItemAt(0).text.toString())
        view.layoutButtons.btnSubmit.performClick()  // the key was added to the app: on to its code
        assertEquals("Cancel", view.layoutButtons.btnCancel.text.toString())
        assertFalse(view.cbTrustDevice.isShown || view.edtDeviceNickname.isShown) // no trust box here, nor its nickname field
        assertTrue(view.tvInstructions.isShown)
        assertEquals("Enter the code from your authenticator app.", view.tvInstructions.text.toString())
        typeInto(view.passCodeView, "000000")
        laterTap()
        view.layoutButtons.btnSubmit.performClick()
        var told: TextView? = null
        assertTrue("no refusal", idleUntil { told = find(sheet!!.dialog!!.window!!.decorView) { it.id == R.id.txtTpMsg } as TextView?; told != null })
        assertEquals("The code is not correct or has expired.", told!!.text.toString())

        // The code the app shows sets it up, and My Profile says so.
        typeInto(view.passCodeView, SignInEndpoints.totp(signIn.byName("tfa-user")!!.authenticatorSecret, System.currentTimeMillis() / 30_000L))
        laterTap()
        view.layoutButtons.btnSubmit.performClick()
        assertTrue("no set-up message", idleUntil { withText(activity.window.decorView, "Two-step verification is set up.") != null })
    }
}
