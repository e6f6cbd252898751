package app.profile.viewmodel

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.lifecycle.LiveData
import app.account.password.DashboardFragment
import app.attachment.ui.SelectionPayload
import app.dashboard.ui.PhoneActionBuilder
import app.model.FormField
import app.model.User
import app.parser.AccountInformationParser
import app.result.Resource
import app.tfa.ProfileApiUrls
import app.util.SessionManager
import net.ApiClient
import org.json.JSONArray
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
import stubserver.ProfileEndpoints
import stubserver.SignInEndpoints
import stubserver.StubServer
import com.pelnelio.scm.module.my_profile.view.MyProfileActivity
import testsupport.awaitChange

/**
 * My Profile (job 10) through MyProfileViewModel against the server stand-in, with the requests the
 * profile screens send (ProfileNameFragment's name, DashboardFragment.setEmail, ChangePasswordFragment,
 * MarketingClickListener): the user changes name, e-mail, password and a marketing preference, and
 * the profile then shows the new name and e-mail.
 */
@RunWith(RobolectricTestRunner::class)
class MyProfileTest {

    private lateinit var server: StubServer
    private lateinit var user: SignInEndpoints.User
    private val viewModel = MyProfileViewModel()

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

    /** Waits for the request's answer: the main looper runs the callbacks that the network thread posts. */
    private fun awaitNext(data: LiveData<Resource<*>>, request: () -> Unit): Any =
        awaitChange(data, { "no answer: " + (viewModel.errorLiveData.value?.data as? app.error2.ApiErrorDetails)?.message }, request).data!!

    @Test
    fun aUserChangesNameEmailPasswordAndAMarketingPreference() {
        val id = user.uuid
        assertEquals(true, awaitNext(viewModel.setName) {
            ApiClient.sendPost(viewModel.service, ProfileApiUrls.setNameUrl.replace("{userId}", id), "SET_NAME_TAG",
                hashMapOf<String, Any>("uuid" to id, "firstName" to "Pat", "middleName" to "", "lastName" to "Quinn"))
        })
        assertEquals(true, awaitNext(viewModel.setEmail) {
            viewModel.updateContactInfo(userId = id, phoneType = 3, primaryPhone = "5550100111", primaryPhoneType = 1, secondaryPhone = "",
                altEmail = "", email = "pat.quinn@example.com", password = "Old@12345", customerNumber = "", requestType = 2, resultKey = "SET_EMAIL_TAG")
        })
        assertEquals(true, awaitNext(viewModel.setPassword) {
            viewModel.repository().makeRequest(ProfileApiUrls.setPasswordUrl, "SET_PASSWORD_TAG",
                hashMapOf("password" to "New@12345", "currentPassword" to "Old@12345", "uuid" to id))
        })
        val preferences = awaitNext(viewModel.marketingPrefs) {
            ApiClient.sendPost(viewModel.service, ProfileApiUrls.MARKETING_PREF_ALERTS, "MARKETING_PREF_ALERTS_TAG", mapOf("uuId" to id))
        } as List<*>
        assertEquals(3, preferences.size)
        val choice = JSONArray().put(JSONObject().put("channelId", 1).put("marketingCategoryId", "2").put("preferenceStatus", true))
        awaitNext(viewModel.marketingUpdate) {
            ApiClient.sendPost(viewModel.service, ProfileApiUrls.marketingPreferencesUrl, "MARKETING_PREF_UPDATE_ALERTS_TAG",
                hashMapOf<String, Any>("uuId" to id, "preferences" to choice))
        }

        val profile = awaitNext(viewModel.userDetail) { viewModel.getUserDetail(id) } as User
        assertEquals("Pat", profile.firstName)
        assertEquals("pat.quinn@example.com", profile.email)
        assertEquals("New@12345", user.password)
        assertEquals(true, server.endpoints(ProfileEndpoints::class.java).details(id).marketing["2"])
    }

    @Test
    fun aPhoneNumberSavedInTheProfileEditorReachesTheServer() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MyProfileActivity::class.java).putExtra("com.pelnelio.scm.KEY_MODULE_ID", "MY_PROFILE")
        val activity = Robolectric.buildActivity(MyProfileActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val profile = activity.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().single()
        SelectionPayload(profile, 10).showFieldEditor(FormField(2, "Phone", "5550100111", true, maxLength = 10))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (profile.childFragmentManager.findFragmentByTag("PhoneActionDialog") as PhoneActionBuilder.PhoneEditDialog).dialog as androidx.appcompat.app.AlertDialog
        fun editText(view: android.view.View): EditText? = view as? EditText
            ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }
        editText(dialog.window!!.decorView)!!.setText("5550100222")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (user.phone != "5550100222" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("5550100222", user.phone)
    }
}
