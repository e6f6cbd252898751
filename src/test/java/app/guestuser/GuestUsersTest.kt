package app.guestuser

import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.account.guest.GuestUserFragment
import app.account.guest.GuestUserFragment2
import com.pelnelio.scm.R
import app.billing.parse.GuestUserEndpoints
import app.guestuser.viewmodel.GuestUserViewModel
import app.result.Resource
import guestapi.GuestUserApi
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.AccountEndpoints
import stubserver.NotificationEndpoints
import stubserver.StubServer
import testsupport.StandIn
import testsupport.StartedScreens
import testsupport.awaitChange
import testsupport.idleSteps
import testsupport.openModule
import testsupport.idleUntil
import testsupport.find
import testsupport.withText
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/**
 * Guest users through GuestUserViewModel against the server stand-in, with the requests the
 * guest screens send (GuestUserFragment2's invitation, GuestRevokeClickListener's revoke): the owner
 * invites a guest to an account, finds the guest invited on the list, and revokes the access.
 */
@RunWith(RobolectricTestRunner::class)
class GuestUsersTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private val viewModel = GuestUserViewModel()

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

    /** The row's menu entry at [position] (edit, remove, re-invite), from the popup the menu opened. */
    private fun menuEntry(position: Int): View {
        @Suppress("UNCHECKED_CAST")
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val windows = ReflectionHelpers.getField<List<View>>(global, "mViews")
        val popup = windows.last()
        StartedScreens.layout(popup)
        val entries = find(popup) { it is RecyclerView } as RecyclerView
        StartedScreens.layout(popup)
        return entries.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun guestRow(list: View): View {
        val rows = list.findViewById<RecyclerView>(R.id.rcvGuestUser)!!
        idleUntil("the guest's row") { rows.visibility == View.VISIBLE && (rows.adapter?.itemCount ?: 0) == 1 }
        StartedScreens.layout(list)
        return rows.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /**
     * Through the screens: demo signs in from the splash, the menu's GUEST_USER row opens the guest list,
     * empty, whose invite button opens the invite form; an account and (from the role sheet) a role are picked; Send with a bad e-mail is refused
     * on screen and sends nothing, Send with a good one reaches the server, and the list, back once the
     * confirmation has gone, shows the guest. The row's menu then edits the guest (the form, opened with the
     * guest, takes another role from the role sheet and saves it: the server keeps the new role), then removes
     * the guest (the confirmation's remove button): the server no longer has the guest, and the list, empty
     * again, still offers its invite button.
     */
    @Test
    fun aGuestIsInvitedFromTheListABadEmailRefusedOnceThenUpdatedAndRevoked() {
        StartedScreens.signInFromSplash()
        val screen = openModule("GUEST_USER")
        // No guest yet: the list says what guests are for and offers its invite button.
        val list = screen.supportFragmentManager.fragments.filterIsInstance<GuestUserFragment>().single().requireView()
        idleUntil("the empty list") { list.findViewById<View>(R.id.clGuestUsers)!!.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.llInviteDesc)!!.visibility)
        val invite = list.findViewById<View>(R.id.btnInviteUser)!!
        assertEquals(View.VISIBLE, invite.visibility)
        invite.performClick()
        idleSteps(10)
        val form = screen.supportFragmentManager.fragments.filterIsInstance<GuestUserFragment2>().single()
        fun titleRow(): View? = screen.findViewById(R.id.dialogToolbar)
        assertNotNull(withText(titleRow(), "Add a guest"))
        assertEquals("Service account", form.serviceAccountField!!.layout!!.hint.toString())
        // The account field's sheet is titled for accounts (it read "Choose a role"); its first account is picked there.
        form.serviceAccountField!!.editText!!.performClick()
        idleSteps(5)
        val accounts = form.childFragmentManager.findFragmentByTag("AccountDropdownBottomSheetDialogFragment") as accountselector.AccountDropdownBottomSheet
        assertEquals("Choose an account", accounts.requireView().findViewById<TextView>(R.id.tvToolbarTitle)!!.text.toString())
        StartedScreens.layout(accounts.binding!!.listView)
        val picked = accounts.binding!!.listView.getChildAt(0)
        picked.performClick()
        idleSteps(5)
        assertEquals(picked.findViewById<TextView>(R.id.account_number)!!.text.toString(), form.linkedAccounts.single().serviceAccountNumber)
        form.roleField!!.editText!!.performClick()
        idleSteps(5)
        val roles = form.roleDialog!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        StartedScreens.layout(roles)
        roles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleSteps(5)
        // The end date's calendar is titled by its field (it read "Today").
        form.accessPeriodField!!.editText!!.performClick()
        idleSteps(5)
        val picker = form.childFragmentManager.findFragmentByTag("MATERIAL_DATE_PICKER") as com.google.android.material.datepicker.MaterialDatePicker<*>
        assertNotNull(withText(picker.requireView(), "Access ends on"))
        picker.dismiss()
        idleSteps(5)
        form.firstNameField!!.editText!!.setText("Sam")
        form.lastNameField!!.editText!!.setText("Lee")
        form.emailField!!.editText!!.setText("sam@")
        // The invite form shows no agreement box.
        assertEquals(View.GONE, form.binding!!.layoutAgreement.visibility)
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
        val guest = guests.single()
        val invited = guest.roleId
        // The confirmation's end closes the form; the list, reloaded, shows the guest.
        idleUntil("the invite form closed") { screen.supportFragmentManager.fragments.none { it is GuestUserFragment2 } }
        // The list draws its own row again (it kept the form's "Close | Add a guest"); its "+" is described as what it does (it read "Guest users").
        assertNull(withText(titleRow(), "Add a guest"))
        assertEquals("Invite guest user", withText(titleRow(), "+")!!.contentDescription.toString())
        assertEquals("sam@example.com", guestRow(list).findViewById<TextView>(R.id.tvGuestEmail)!!.text.toString())
        guestRow(list).findViewById<View>(R.id.ivGuestMenu)!!.performClick()
        menuEntry(0).performClick()
        idleSteps(10)
        val edit = screen.supportFragmentManager.fragments.filterIsInstance<GuestUserFragment2>().single()
        assertEquals("sam@example.com", edit.emailField!!.editText!!.text.toString())
        assertNotNull(withText(titleRow(), "Edit guest"))
        // The form shows the guest's role (Full Access, role 1) and the agreement's words with the terms' link.
        assertEquals(guest.roleName, edit.roleField!!.editText!!.text.toString())
        assertEquals("I agree to the Terms and conditions.", edit.binding!!.tvAgreement.text.toString())
        edit.roleField!!.editText!!.performClick()
        idleSteps(5)
        val otherRoles = edit.roleDialog!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        StartedScreens.layout(otherRoles)
        otherRoles.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleSteps(5)
        val chosen = edit.selectedRole!!.roleId
        assertNotEquals(guest.roleId, chosen)
        // The edit form asks for the agreement: Save without it keeps the old role and says so (it read "Your request was sent.").
        edit.binding!!.buttonsLayout.btnPrimary.performClick()
        idleSteps(10)
        assertNotNull(withText(screen.window.decorView, "Please agree to the Terms and conditions."))
        // Its snackbar goes first: the next one queued behind it is held only weakly (see StandIn).
        idleUntil("the agreement message gone") { withText(screen.window.decorView, "Please agree to the Terms and conditions.") == null }
        assertEquals(invited, guest.roleId)
        edit.binding!!.chkTerms.performClick()
        Thread.sleep(800) // SCMButton ignores a second tap within 750 ms
        edit.binding!!.buttonsLayout.btnPrimary.performClick()
        idleUntil("the new role kept") { guest.roleId == chosen }
        idleUntil("the edit form closed") { screen.supportFragmentManager.fragments.none { it is GuestUserFragment2 } }
        assertNotNull(withText(titleRow(), "+"))
        guestRow(list).findViewById<View>(R.id.ivGuestMenu)!!.performClick()
        menuEntry(1).performClick()
        idleSteps(5)
        val confirm = ShadowDialog.getLatestDialog().window!!.decorView
        assertNotNull(withText(confirm, "Remove this guest's access to your accounts?"))
        confirm.findViewById<View>(R.id.btnCancel)!!.performClick()
        idleUntil("the guest removed") { server.endpoints(NotificationEndpoints::class.java).guests.isEmpty() }
        // The note that says so shows a ✓ in its icon slot (it read "Close").
        idleUntil("the removal note") { withText(screen.window.decorView, "The guest user's access was removed.") != null }
        assertEquals("✓", (withText(screen.window.decorView, "The guest user's access was removed.")!!.parent as View).findViewById<TextView>(R.id.tpactionIcon2)!!.text.toString())
        idleUntil("the empty list") { list.findViewById<View>(R.id.llInviteDesc)!!.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.btnInviteUser)!!.visibility)
    }
}
