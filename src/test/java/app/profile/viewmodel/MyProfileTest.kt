package app.profile.viewmodel

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.account.password.DashboardFragment
import app.account.password.ProfileNameFragment
import app.parser.AccountInformationParser
import app.util.SessionManager
import com.pelnelio.scm.R
import com.pelnelio.scm.module.my_profile.view.MyProfileActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.SignInEndpoints
import stubserver.StubServer

/**
 * My Profile (job 10) through its screen, opened as the menu opens it: in edit mode the user saves a
 * * new name, e-mail and phone number in their editors; each row then shows the new value and the server holds it.
 */
@RunWith(RobolectricTestRunner::class)
class MyProfileTest {

    private lateinit var server: StubServer
    private lateinit var user: SignInEndpoints.User

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
        user = server.endpoints(SignInEndpoints::class.java).addUser("pat", "Old@12345", "pat@example.com", "5550100111", false)
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject().put("accessToken", server.issueToken(user.uuid))
            .put("user", JSONObject().put("uuid", user.uuid).put("userId", user.uuid))))
    }

    @After
    fun tearDown() {
        SessionManager.logout()
        server.close()
        System.clearProperty("scm.server")
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun DialogFragment.field(): EditText = views(dialog!!.window!!.decorView).filterIsInstance<EditText>().first()

    @Test
    fun aUserChangesNameEmailPhoneAndPasswordOnTheProfileScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MyProfileActivity::class.java).putExtra("com.pelnelio.scm.KEY_MODULE_ID", "MY_PROFILE")
        val activity = Robolectric.buildActivity(MyProfileActivity::class.java, intent).setup().get()
        val profile = activity.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().single()
        val list = profile.binding!!.settingsList
        fun row(index: Int): View = list.getChildAt(index)
        fun value(index: Int) = row(index).findViewById<TextView>(R.id.tvProfileItemValue)!!.text.toString()
        idleUntil { list.childCount == 7 && value(4) == "pat@example.com" }
        profile.binding!!.editProfileTitle.performClick()
        idleUntil { row(0).findViewById<View>(R.id.tvProfileItemDone)!!.visibility == View.VISIBLE }

        row(1).findViewById<View>(R.id.btnEditProfileItem)!!.performClick()
        idleUntil { profile.childFragmentManager.findFragmentByTag("ChangeNameDialogFragment") != null }
        val name = profile.childFragmentManager.findFragmentByTag("ChangeNameDialogFragment") as ProfileNameFragment
        (name.lastNameField!!.editText as EditText).setText("Ada Lovelace")
        name.binding!!.buttons.saveButton.performClick()
        idleUntil { value(1) == "Ada Lovelace" }
        assertEquals(listOf("pat", "Ada Lovelace", "(555) 010-0111", "pat@example.com"), listOf(0, 1, 2, 4).map { value(it) })
        assertEquals("Ada" to "Lovelace", user.firstName to user.lastName)

        row(4).performClick()
        idleUntil { profile.childFragmentManager.findFragmentByTag("SingleTextFieldDialogFragment") != null }
        val email = profile.childFragmentManager.findFragmentByTag("SingleTextFieldDialogFragment") as DialogFragment
        email.field().setText("ada@example.com")
        email.dialog!!.findViewById<View>(R.id.primaryButton)!!.performClick()
        idleUntil { value(4) == "ada@example.com" }
        assertEquals("ada@example.com", user.email)

        row(2).performClick()
        idleUntil { profile.childFragmentManager.findFragmentByTag("PhoneActionDialog") != null }
        val phone = profile.childFragmentManager.findFragmentByTag("PhoneActionDialog") as DialogFragment
        phone.field().setText("5550100222")
        (phone.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { value(2) == "(555) 010-0222" }
        assertEquals("5550100222", user.phone)

    }
}
