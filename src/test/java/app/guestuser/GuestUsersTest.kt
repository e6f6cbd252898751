package app.guestuser

import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.account.guest.GuestUserFragment
import app.account.guest.GuestUserFragment2
import app.util.SessionManager
import com.pelnelio.scm.R
import app.billing.parse.GuestUserEndpoints
import app.guestuser.viewmodel.GuestUserViewModel
import app.result.Resource
import guestapi.GuestUserApi
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.AccountEndpoints
import stubserver.NotificationEndpoints
import stubserver.StubServer
import testsupport.StartedScreens
import testsupport.awaitChange
import testsupport.idleSteps
import testsupport.openModule

/**
 * Guest users (job 28) through GuestUserViewModel against the server stand-in, with the requests the
 * guest screens send (GuestUserFragment2's invitation, GuestRevokeClickListener's revoke): the owner
 * invites a guest to an account, finds the guest invited on the list, and revokes the access.
 */
@RunWith(RobolectricTestRunner::class)
class GuestUsersTest {

    private lateinit var server: StubServer
    private val viewModel = GuestUserViewModel()

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
    }

    @After
    fun tearDown() {
        SessionManager.logout()
        server.close()
        System.clearProperty("scm.server")
    }

    /** Waits for the request's answer: the main looper runs the callbacks that the network thread posts. */
    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T =
        awaitChange(data, request = request).data!!

    @Test
    fun anOwnerInvitesAGuestToAnAccountSeesItInvitedAndRevokesIt() {
        val account = server.endpoints(AccountEndpoints::class.java).accounts("U1")[0]
        val detail = JSONObject().put("accountNumber", account.number).put("customerNumber", account.customerNumber).put("roleId", 1)
        val invitation = hashMapOf<String, Any?>("firstName" to "Sam", "lastName" to "Lee", "ownerUuId" to "U1",
            "guestEmail" to "sam@example.com", "persona" to 1, "accountDetails" to JSONArray().put(detail))

        val sent = awaitNext(viewModel.inviteLiveData) {
            viewModel.repository.postRequest(GuestUserApi.INVITE_GUEST_USER, "INVITE_GUEST_USER", invitation, null, null, false, hashMapOf("uid" to "1"))
        }
        assertTrue(sent.contains("sam@example.com"))

        val guest = awaitNext(viewModel.guestUsersLiveData) { viewModel.fetchGuestUserList("U1") }.single()
        assertEquals("sam@example.com", guest.email)
        assertEquals(0, guest.status)
        assertEquals(account.number, guest.serviceAccount.single().getServiceAccountNumber())

        awaitNext(viewModel.revokeLiveData) {
            viewModel.repository.makeRequest(GuestUserEndpoints.revokeGuestUserUrl, "REVOKE_GUEST_USER",
                hashMapOf("guestIdentifiers" to JSONArray(listOf(guest.guestIdentifier)), "uuid" to "U1", "persona" to 1))
        }
        assertTrue(server.endpoints(NotificationEndpoints::class.java).guests.isEmpty())
    }

    /**
     * Through the screens: demo signs in, the menu's GUEST_USER row opens the guest list, the invite form
     * is opened, an account and (from the role sheet) a role are picked; Send with a bad e-mail is refused
     * on screen and sends nothing, Send with a good one reaches the server.
     */
    @Test
    fun aGuestIsInvitedFromTheFormAndABadEmailIsRefusedOnce() {
        StartedScreens.signIn()
        val screen = openModule("GUEST_USER")
        screen.supportFragmentManager.fragments.filterIsInstance<GuestUserFragment>().single().openGuestUserForm(null)
        idleSteps(10)
        val form = screen.supportFragmentManager.fragments.filterIsInstance<GuestUserFragment2>().single()
        form.onAccountSelected(form.ownerAccounts.first())
        form.roleField!!.editText!!.performClick()
        idleSteps(5)
        val roles = form.roleDialog!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        StartedScreens.layout(roles)
        roles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleSteps(5)
        form.firstNameField!!.editText!!.setText("Sam")
        form.lastNameField!!.editText!!.setText("Lee")
        form.emailField!!.editText!!.setText("sam@")
        form.binding!!.chkTerms.isChecked = true
        val guests = server.endpoints(NotificationEndpoints::class.java).guests

        form.binding!!.buttonsLayout.btnPrimary.performClick()
        idleSteps(10)
        assertNotNull(form.emailField!!.errorHandler.layout!!.error)
        assertTrue(guests.isEmpty())

        form.emailField!!.editText!!.setText("sam@example.com")
        Thread.sleep(800) // SCMButton ignores a second tap within 750 ms
        form.binding!!.buttonsLayout.btnPrimary.performClick()
        idleSteps(20)
        assertNull(form.emailField!!.errorHandler.layout!!.error)
        assertEquals("sam@example.com", guests.single().email)
    }
}
