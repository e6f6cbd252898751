package app.profile.viewmodel

import testsupport.idleUntil
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.account.password.DashboardFragment
import app.account.password.MarketingPreferencesFragment
import app.account.password.ProfileNameFragment
import app.account.password.ValidatePasswordSheetDialogFragment
import app.util.UiHelper
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import password.ui.ChangePasswordFragment
import stubserver.ProfileEndpoints
import stubserver.SignInEndpoints
import stubserver.StubServer
import testsupport.SplashStart
import testsupport.openModule
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import app.settings.ui.SettingsFragment
import testsupport.StandIn
import testsupport.AndroidUrlConnections

/**
 * My Profile from the start: demo signs in through the splash and log-in, the menu's row
 * opens MY_PROFILE; in edit mode demo saves a new name, e-mail and phone number in their editors,
 * the marketing categories show what the server holds and one more is chosen in their sheet, and the
 * password is changed after a wrong current password was refused on screen. Each row then shows the
 * new value and the server holds it.
 */
@RunWith(RobolectricTestRunner::class)
class MyProfileTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private lateinit var user: SignInEndpoints.User

    @Before
    fun setUp() {
        user = server.endpoints(SignInEndpoints::class.java).byName("demo")
        AndroidUrlConnections.install()
    }


    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun DialogFragment.field(): EditText = views(dialog!!.window!!.decorView).filterIsInstance<EditText>().first()

    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, 1920)
    }

    /** The texts and hints under [root]. */
    private fun words(root: View): List<String> =
        views(root).flatMap { listOfNotNull((it as? TextView)?.text?.toString(), (it as? TextInputLayout)?.hint?.toString()) }

    /** The texts the latest dialog shows. */
    private fun dialogTexts(): List<String> =
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { views(it) }.orEmpty().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    @Test
    fun demoChangesNameEmailPhoneMarketingAndPasswordOnTheProfileScreen() {
        server.endpoints(ProfileEndpoints::class.java).details(user.uuid).marketing["3"] = true
        val dashboard = SplashStart.dashboard()
        UiHelper.startModuleActivity(dashboard, "MY_PROFILE", null)
        val intent = shadowOf(dashboard.application).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).setup().get()
        idleUntil { activity.supportFragmentManager.fragments.any { it is DashboardFragment && it.binding?.settingsList?.adapter != null } }
        val profile = activity.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().single()
        val list = profile.binding!!.settingsList
        fun row(index: Int): View = list.getChildAt(index)
        fun value(index: Int) = row(index).findViewById<TextView>(R.id.tvProfileItemValue)!!.text.toString()
        idleUntil { list.childCount == 7 && value(4) == "demo@example.com" }
        assertEquals(listOf("demo", "Demo Customer", "(555) 010-0123", "demo@example.com"), listOf(0, 1, 2, 4).map { value(it) })
        // The title row reads "My profile" (it read "Dashboard").
        val title = words(activity.findViewById<View>(R.id.dialogToolbar)!!)
        assertTrue(title.toString(), title.contains("My profile"))

        // Marketing: the cards show what the server holds (category 3 on), one more is chosen in the sheet.
        val cards = profile.binding!!.optionsList
        fun cardTexts() = laidOut(cards).let { (0 until it.childCount).map { i -> (it.getChildAt(i) as TextView).text.toString() } }
        idleUntil { cardTexts().size == 3 }
        assertEquals(listOf("Energy saving tips", "Programs and rebates", "\u2713 Community news"), cardTexts())
        cards.getChildAt(0).performClick()
        idleUntil { profile.childFragmentManager.findFragmentByTag("EditMarketPreferenceDialogFragment")?.isAdded == true }
        val sheet = profile.childFragmentManager.findFragmentByTag("EditMarketPreferenceDialogFragment") as MarketingPreferencesFragment
        val chips = views(sheet.binding!!.chipGroup).filterIsInstance<Chip>()
        assertEquals(listOf(false, false, true), chips.map { it.isChecked })
        chips[1].performClick()
        sheet.binding!!.buttons.saveButton.performClick()
        idleUntil { cardTexts().getOrNull(1) == "\u2713 Programs and rebates" }
        assertEquals(mapOf("1" to false, "2" to true, "3" to true), server.endpoints(ProfileEndpoints::class.java).details(user.uuid).marketing)
        assertEquals(listOf("Energy saving tips", "\u2713 Programs and rebates", "\u2713 Community news"), cardTexts())
        // The view-mode button lays the cards out side by side (it threw: the flex layout got the list's params).
        profile.binding!!.btnViewMode.performClick()
        assertEquals(3, cardTexts().size)

        profile.binding!!.editProfileTitle.performClick()
        idleUntil { row(0).findViewById<View>(R.id.tvProfileItemDone)!!.visibility == View.VISIBLE }

        row(1).findViewById<View>(R.id.btnEditProfileItem)!!.performClick()
        idleUntil { profile.childFragmentManager.findFragmentByTag("ChangeNameDialogFragment") != null }
        val name = profile.childFragmentManager.findFragmentByTag("ChangeNameDialogFragment") as ProfileNameFragment
        // The toolbar read "Left", the current name was hinted "Last name" and the new one "First name".
        assertTrue(words(name.requireView()).toString(), words(name.requireView()).containsAll(listOf("Close", "Current name", "New full name")))
        (name.lastNameField!!.editText as EditText).setText("Ada Lovelace")
        name.binding!!.buttons.saveButton.performClick()
        idleUntil { value(1) == "Ada Lovelace" }
        assertEquals(listOf("demo", "Ada Lovelace", "(555) 010-0123", "demo@example.com"), listOf(0, 1, 2, 4).map { value(it) })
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
        assertEquals(listOf("demo", "Ada Lovelace", "(555) 010-0222", "ada@example.com"), listOf(0, 1, 2, 4).map { value(it) })
        // The alternate phone keeps the mobile number (its editor emptied it, and the save sent it empty).
        row(3).findViewById<View>(R.id.btnEditProfileItem)!!.performClick()
        idleUntil { profile.childFragmentManager.findFragmentByTag("PhoneActionDialog").let { it != null && it !== phone } }
        val alternate = profile.childFragmentManager.findFragmentByTag("PhoneActionDialog") as DialogFragment
        alternate.field().setText("5550100333")
        (alternate.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { value(3) == "(555) 010-0333" }
        assertEquals("5550100222" to "(555) 010-0222", user.phone to value(2))

        // The password: a wrong current password is refused on screen, the right one changes it.
        row(6).performClick()
        idleUntil { profile.childFragmentManager.findFragmentByTag("ChangePasswordDialog") != null }
        val password = profile.childFragmentManager.findFragmentByTag("ChangePasswordDialog") as ChangePasswordFragment
        // The rules read "Password rules ...", their icons "Checked"/"Empty checkbox", the heading 8 to 32.
        val rules = laidOut(password.binding!!.passwordRulesLayout.findViewById<RecyclerView>(R.id.rvLinks)!!)
        assertEquals(listOf("\u2713", "No spaces", "\u2610", "At least 6 characters", "\u2713", "Fewer than 80 characters"), words(rules).filter { it.isNotEmpty() })
        assertEquals("Your password must have 6 to 79 characters.", password.binding!!.tvMessage.text.toString())
        fun submit(current: String) {
            password.currentPasswordField!!.editText.setText(current)
            password.newPasswordField!!.editText.setText("New@12345")
            password.confirmPasswordField!!.editText.setText("New@12345")
            Thread.sleep(800)
            password.binding!!.btnSave.performClick()
        }
        submit("Wrong@123")
        idleUntil { dialogTexts().any { it.contains("not correct") } }
        assertTrue(dialogTexts().toString(), dialogTexts().contains("The current password is not correct."))
        assertEquals("Demo@1234", user.password)
        // The user reads the refusal and closes it.
        val ok = app.util4.StringResolver.resolve(2131952335, 2131952336)
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == ok }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        submit("Demo@1234")
        idleUntil { user.password == "New@12345" }
        assertEquals("New@12345", user.password)
        idleUntil { dialogTexts().any { it.contains(activity.getString(R.string.signin_password_changed)) } }
        assertTrue(dialogTexts().toString(), dialogTexts().contains(activity.getString(R.string.signin_password_changed)))

        // Delete account says how an account is deleted (it read 'Something went wrong').
        Thread.sleep(800)
        profile.binding!!.deleteAccountButton.performClick()
        idleUntil { dialogTexts().contains("To delete your account, contact customer service.") }
        assertTrue(dialogTexts().toString(), dialogTexts().contains("To delete your account, contact customer service."))
        ShadowDialog.getLatestDialog().dismiss()
        // Contact details, then Manage my data: the data sheet's download card says what it does (it showed no words).
        profile.binding!!.changePasswordButton.performClick()
        profile.binding!!.changeEmailButton.performClick()
        idleUntil { profile.childFragmentManager.findFragmentByTag("ManageProfileDataDialogFragment")?.view != null }
        val data = profile.childFragmentManager.findFragmentByTag("ManageProfileDataDialogFragment") as DialogFragment
        assertTrue(words(data.requireView().findViewById(R.id.cardDownloadMyDataContainer)!!).toString(),
            words(data.requireView().findViewById(R.id.cardDownloadMyDataContainer)!!).contains("Download my data"))
        // Its title row's Close is spoken Close (it was spoken "Front arrow").
        assertEquals("Close", views(data.requireView()).filterIsInstance<TextView>().first { it.text.toString() == "Close" }.contentDescription.toString())
        // Above the cards the sheet reads its name (two stray lines read the delete card's words).
        assertEquals(listOf("Manage my data", ""), words(data.requireView().findViewById(R.id.tvDescription)!!))
        // Download my data with a wrong password is refused; the next tap asks for the password again (it resent the refused one).
        fun askedPassword() = data.childFragmentManager.findFragmentByTag("ValidatePasswordSheetDialogFragment") as ValidatePasswordSheetDialogFragment?
        data.requireView().findViewById<View>(R.id.cardDownloadMyDataContainer)!!.performClick()
        idleUntil { askedPassword()?.view != null }
        val refused = askedPassword()!!
        refused.itvPassword.editText.setText("Wrong@777")
        refused.binding!!.buttons.primaryButton.performClick()
        idleUntil { dialogTexts().contains("The password is not correct.") }
        assertTrue(dialogTexts().toString(), dialogTexts().contains("The password is not correct."))
        ShadowDialog.getLatestDialog().dismiss()
        data.requireView().findViewById<View>(R.id.cardDownloadMyDataContainer)!!.performClick()
        idleUntil { askedPassword().let { it !== refused && it?.isAdded == true } }
        assertTrue(askedPassword().let { it !== refused && it?.isAdded == true })
        // The right password shares the data, addressed to the e-mail saved above (it went to demo@example.com).
        askedPassword()!!.itvPassword.editText.setText("New@12345")
        askedPassword()!!.binding!!.buttons.primaryButton.performClick()
        var share: android.content.Intent? = null
        idleUntil { share = shadowOf(activity).nextStartedActivity; share != null }
        assertEquals(listOf("ada@example.com"), share!!.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)!!.toList())
        data.dismiss()

        // The user name (it went out as an e-mail change): its editor asks for the password, the
        // server takes the new name and the row shows it before demo is signed out.
        fun saveUserName(password: String) {
            row(0).performClick()
            idleUntil { profile.childFragmentManager.findFragmentByTag("SingleTextFieldDialogFragment").let { it != null && it !== email } }
            val username = profile.childFragmentManager.findFragmentByTag("SingleTextFieldDialogFragment") as DialogFragment
            val (nameField, passwordField) = views(username.dialog!!.window!!.decorView).filterIsInstance<EditText>()
            nameField.setText("ghopper")
            passwordField.setText(password)
            username.dialog!!.findViewById<View>(R.id.primaryButton)!!.performClick()
        }
        // A wrong password signed demo out (the server answered 401); the screen says why, demo stays signed in.
        saveUserName("Wrong@999")
        idleUntil { words(activity.window.decorView).contains("The password is not correct.") }
        assertTrue(words(activity.window.decorView).toString(), words(activity.window.decorView).contains("The password is not correct.") && app.util.SessionManager.isLoggedIn())
        assertEquals("demo", user.userName)
        Thread.sleep(800)
        saveUserName("New@12345")
        idleUntil { user.userName == "ghopper" && value(0) == "ghopper" }
        assertEquals("ghopper" to "ghopper", user.userName to value(0))
    }

    /**
     * The phone editor open while the screen turns (its activity recreated; it came back empty and
     * its save reached nobody): it shows the number again and the number saved after the turn reaches
     * the server and the row.
     */
    @Test
    fun aPhoneNumberSavedAfterTheScreenTurnsReachesTheProfile() {
        val dashboard = SplashStart.dashboard()
        UiHelper.startModuleActivity(dashboard, "MY_PROFILE", null)
        val intent = shadowOf(dashboard.application).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).setup()
        fun profile() = screen.get().supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().single()
        fun row(index: Int): View = profile().binding!!.settingsList.getChildAt(index)
        fun value(index: Int) = row(index).findViewById<TextView>(R.id.tvProfileItemValue)!!.text.toString()
        idleUntil { profile().binding?.settingsList?.childCount == 7 && value(4) == "demo@example.com" }
        profile().binding!!.editProfileTitle.performClick()
        idleUntil { row(0).findViewById<View>(R.id.tvProfileItemDone)!!.visibility == View.VISIBLE }
        row(2).performClick()
        idleUntil { profile().childFragmentManager.findFragmentByTag("PhoneActionDialog") != null }
        val shown = (profile().childFragmentManager.findFragmentByTag("PhoneActionDialog") as DialogFragment).field().text.toString()

        screen.recreate()
        idleUntil { (profile().childFragmentManager.findFragmentByTag("PhoneActionDialog") as DialogFragment?)?.dialog?.isShowing == true }
        val phone = profile().childFragmentManager.findFragmentByTag("PhoneActionDialog") as DialogFragment
        assertEquals(shown, phone.field().text.toString())
        phone.field().setText("5550100222")
        (phone.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { user.phone == "5550100222" && value(2) == "(555) 010-0222" }
        assertEquals("5550100222" to "(555) 010-0222", user.phone to value(2))
    }

    /**
     * Settings -> Preferred language (the confirmation read "Error", the server never stored the
     * choice): demo picks Español and saves it in the profile too; the server stores it, the app applies it
     * (the dashboard opens again) and the row shows it.
     */
    @Test
    fun demoChoosesSpanishInSettings() {
        SplashStart.dashboard()
        fun settings(screen: FragmentActivity) = screen.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        val screen = openModule("APP_SETTING")
        assertEquals("English", settings(screen).binding!!.tvLanguage.text.toString())
        settings(screen).binding!!.clPreferredLanguage.performClick()
        idleUntil { screen.supportFragmentManager.findFragmentByTag("ItemSelectionDialogFragment")?.view != null }
        val sheet = screen.supportFragmentManager.findFragmentByTag("ItemSelectionDialogFragment")!!
        views(laidOut(views(sheet.requireView()).filterIsInstance<RecyclerView>().single())).filterIsInstance<TextView>().first { it.text.toString() == "Espa\u00f1ol" }.performClick()
        idleUntil { dialogTexts().contains("Change language") }
        // The button that applies the language here alone read Cancel.
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(listOf("Change language", "Save this language in your profile too?", "This device only")))
        val yes = app.util4.StringResolver.resolve(2131952303, 2131952304)
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == yes }.performClick()
        idleUntil { user.languageCode == "ES_MX" }
        assertEquals("ES_MX", user.languageCode)
        // The snackbar's end applies it: the dashboard opens again in the new language.
        var next: android.content.Intent? = null
        idleUntil { next = shadowOf(screen.application).nextStartedActivity; next != null }
        assertEquals(DashboardActivity::class.java.name, next?.component?.className)
        assertEquals("Espa\u00f1ol", settings(openModule("APP_SETTING")).binding!!.tvLanguage.text.toString())
    }

    /**
     * Settings -> Touch ID on a device with no biometric sensor (it stayed switched on, though
     * nothing was enabled): the switch turns back off.
     */
    @Test
    fun touchIdSwitchTurnsBackOffWithoutASensor() {
        SplashStart.dashboard()
        val screen = openModule("APP_SETTING")
        val switch = screen.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().binding!!.touchSwitch
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(screen.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).setCanAuthenticate(false)
        switch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(switch.isChecked)
    }
}
