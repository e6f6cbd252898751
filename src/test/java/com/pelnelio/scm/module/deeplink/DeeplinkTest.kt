package com.pelnelio.scm.module.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.account.password.ResetPasswordFragment
import com.pelnelio.scm.module.splash.view.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubserver.StubServer
import android.view.View
import app.guestuser.viewmodel.GuestUserViewModel
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import guestapi.GuestUserApi
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Rule
import stubserver.AccountEndpoints
import stubserver.NotificationEndpoints
import stubserver.SignInEndpoints
import testsupport.StandIn
import testsupport.awaitChange
import testsupport.nextScreen
import testsupport.typeInto
import testsupport.find
import android.widget.CompoundButton
import android.widget.EditText

/**
 * Deep links: the app opened with the reset-password link of the forgot-password mail starts
 * (SplashActivity.handleDeepLink), hands the link to DeeplinkActivity, which opens the reset screen with the link's key.
 */
@RunWith(RobolectricTestRunner::class)
class DeeplinkTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /**
     * Opens the screen that [intent] starts and returns what that screen starts in turn. The splash can start
     * DeeplinkActivity twice (its account flag and its last settings step each hand the link on); DeeplinkActivity
     * is singleTask, so a repeat start reaches the open screen's onNewIntent, and a repeat of the screen's own
     * class is not a next screen.
     */
    private fun follow(intent: Intent): Intent? {
        val screen = open(intent)
        // Robolectric leaves a new window hidden; a device shows it, and only then does the splash animation play.
        ReflectionHelpers.callInstanceMethod<Any>(screen.window.decorView.parent, "dispatchAppVisibility",
            ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 20_000
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            next = shadowOf(screen.application).nextStartedActivity
                ?.takeUnless { it.component?.className == intent.component?.className }
        }
        return next
    }

    @Test
    fun aResetPasswordLinkOpensTheResetScreenWithItsKey() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/Portal/resetpasswordform?key=K123"))
            .setClassName("com.pelnelio.scm", SplashActivity::class.java.name)
        val toDeeplink = follow(link)!!
        assertEquals(DeeplinkActivity::class.java.name, toDeeplink.component?.className)

        val toReset = follow(toDeeplink)!!
        assertEquals("K123", toReset.extras?.getString("com.pelnelio.scm.EXTRA_KEY"))
        val screen = open(toReset) as FragmentActivity
        shadowOf(Looper.getMainLooper()).idle()
        val reset = screen.supportFragmentManager.findFragmentByTag("ResetPasswordFragment") as ResetPasswordFragment
        assertEquals("K123", reset.arguments?.getString("com.pelnelio.scm.EXTRA_KEY"))
    }

    @Test
    fun aPortalLinkOpenedWithoutExtrasStillOpensTheResetScreen() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/Portal/resetpasswordform?key=K9"))
            .setClassName("com.pelnelio.scm", DeeplinkActivity::class.java.name)
        assertEquals("K9", follow(link)!!.extras?.getString("com.pelnelio.scm.EXTRA_KEY"))
    }

    @Test
    fun thePortalsHashFormAndMixedCaseActionsAreFollowed() {
        fun portal(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/Portal/#/$path"))
            .setClassName("com.pelnelio.scm", DeeplinkActivity::class.java.name)
        assertEquals("K7", follow(portal("resetpasswordform?key=K7"))!!.extras?.getString("com.pelnelio.scm.EXTRA_KEY"))
        assertEquals("START_SERVICE", follow(portal("StartService"))!!.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID"))
    }

    /** A billing link that starts the app opens in the browser tab at that link. */
    @Test
    fun aBillingLinkOpensItsPageInTheBrowserTab() {
        val url = "https://portal.example/Portal/#/billing"
        val toDeeplink = follow(Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName("com.pelnelio.scm", SplashActivity::class.java.name))!!
        assertEquals(url, follow(toDeeplink)!!.data?.toString())
    }

    /**
     * Accepting an invitation: demo has invited sam (the guest list's request); the invitation
     * link opens the app, which opens log-in with the invitation's key (offering the guest sign-up);
     * sam signs in there, and the sign-in accepts the invitation (POST GuestUsers/Link): the server marks
     * the guest active and sam's accounts now hold demo's account.
     */
    @Test
    fun anInvitationLinkOpensLogInWhereSigningInAcceptsIt() {
        val sam = server.endpoints(SignInEndpoints::class.java).addUser("sam", "Sam@12345", "sam@example.com", "", false)
        val (guest, account) = inviteSam()
        val toLogin = follow(follow(invitationLink(guest))!!)!!
        assertEquals(LoginActivity::class.java.name, toLogin.component?.className)
        val login = open(toLogin) as LoginActivity
        assertEquals(View.VISIBLE, login.binding!!.tvGuestRegister.visibility)
        typeInto(login.binding!!.eltUsername, "sam")
        typeInto(login.binding!!.eltPassword, "Sam@12345")
        login.binding!!.loginButton.performClick()

        nextScreen(login, DashboardActivity::class.java)
        assertEquals(1, guest.status)
        assertEquals(sam.uuid, guest.guestUuid)
        assertTrue(server.endpoints(AccountEndpoints::class.java).accounts(sam.uuid).any { it.number == account.number })
    }

    /**
     * A guest new to the app signs up from the invitation: the link's log-in offers Register as a guest, whose
     * form holds the invitation's e-mail; with a user name and password typed and the terms accepted, Register
     * creates the user, who has taken the invitation (the server marks the guest active, its accounts hold demo's).
     */
    @Test
    fun anInvitedGuestSignsUpFromTheLinkAndTakesTheInvitation() {
        val (guest, account) = inviteSam()
        val login = open(follow(follow(invitationLink(guest))!!)!!) as LoginActivity
        login.binding!!.tvGuestRegister.performClick()
        val signUp = nextScreen(login, com.pelnelio.scm.module.registration.view.RegistrationActivity::class.java).window.decorView
        assertEquals("sam@example.com", (find(signUp.findViewById(com.pelnelio.scm.R.id.eltGuestEmail)) { it is EditText } as EditText).text.toString())
        assertTrue(testsupport.idleUntil { testsupport.withText(signUp, "Register as a guest") != null })  // its title row was empty
        typeInto(signUp.findViewById<View>(com.pelnelio.scm.R.id.eltGuestUsername)!!, "samlee")
        typeInto(signUp.findViewById<View>(com.pelnelio.scm.R.id.eltGuestPassword)!!, "Sam@12345")
        typeInto(signUp.findViewById<View>(com.pelnelio.scm.R.id.eltGuestConfirmPassword)!!, "Sam@12345")
        signUp.findViewById<CompoundButton>(com.pelnelio.scm.R.id.cbGuestTerms)!!.isChecked = true
        signUp.findViewById<View>(com.pelnelio.scm.R.id.btnGuestRegister)!!.performClick()
        val users = server.endpoints(SignInEndpoints::class.java)
        assertTrue(testsupport.idleUntil { users.byName("samlee") != null })
        assertEquals(1, guest.status)
        assertEquals(users.byName("samlee")!!.uuid, guest.guestUuid)
        assertEquals(listOf(account.number), server.endpoints(AccountEndpoints::class.java).accounts(guest.guestUuid).map { it.number })
    }

    /** demo invites sam@example.com to demo's own account (the guest list's request); the invitation kept and that account. */
    private fun inviteSam(): Pair<NotificationEndpoints.Guest, AccountEndpoints.ServiceAccount> {
        val owner = server.endpoints(SignInEndpoints::class.java).byName("demo").uuid
        val account = server.endpoints(AccountEndpoints::class.java).accounts(owner).first { it.role.equals("Owner", true) }
        val invitations = GuestUserViewModel()
        awaitChange(invitations.inviteLiveData) {
            invitations.repository.postRequest(GuestUserApi.INVITE_GUEST_USER, "INVITE_GUEST_USER", hashMapOf<String, Any?>("firstName" to "Sam",
                "lastName" to "Lee", "ownerUuId" to owner, "guestEmail" to "sam@example.com", "persona" to 1, "accountDetails" to
                JSONArray().put(JSONObject().put("accountNumber", account.number).put("customerNumber", account.customerNumber).put("roleId", 1))),
                null, null, false, hashMapOf("uid" to "1"))
        }
        return server.endpoints(NotificationEndpoints::class.java).guests.single() to account
    }

    /** The invitation's link, as its mail gives it, opening the app at its start. */
    private fun invitationLink(guest: NotificationEndpoints.Guest) = Intent(Intent.ACTION_VIEW,
        Uri.parse("https://portal.example/Portal/#/guestregister?key=${guest.invitationKey}&email=sam@example.com"))
        .setClassName("com.pelnelio.scm", SplashActivity::class.java.name)
}
