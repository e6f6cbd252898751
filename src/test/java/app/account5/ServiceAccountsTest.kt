package app.account5

import testsupport.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.AccountEndpoints
import stubserver.StubServer
import stubserver.UserBehaviorEndpoints
import app.common.UserBehaviour
import testsupport.signInFromSplash
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import accountselector.AccountDropdownBottomSheet
import app.util5.SelectedAccountHolder
import com.pelnelio.scm.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import android.app.Activity
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.account4.AccountFragment
import app.account4.AccountInfoFragment
import app.account4.AddressFragment
import app.account4.LinkAdditionalAccountFragment
import app.util.UiHelper
import app.util4.StringResolver
import org.robolectric.shadows.ShadowDialog
import stubserver.SignInEndpoints
import testsupport.SplashStart
import testsupport.StandIn
import testsupport.typeInto

/**
 * Service accounts from the start (splash, log-in, dashboard) against the server stand-in:
 * the menu's account list, where an account is linked on the link form, the account detail, where
 * paperless bills are taken on the paperless row's sheet and the mailing address is changed on its
 * form; and the dashboard's account switch. The server records each change from the request and the
 * screens show it.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceAccountsTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    private fun views(view: View?): List<View> = if (view == null) emptyList() else
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(view: View?): List<String> = views(view).filterIsInstance<TextView>().filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, 4000)
    }

    /** The row of [list] that shows [text]. */
    private fun rowWith(list: RecyclerView, text: String): View? =
        laidOut(list).let { (0 until it.childCount).map { i -> it.getChildAt(i) }.firstOrNull { row -> texts(row).any { t -> t.contains(text) } } }

    /** The screen [from] started, built from its intent. */
    private fun started(from: Activity): FragmentActivity {
        var intent: Intent? = null
        idleUntil { intent = shadowOf(from.application).nextStartedActivity; intent != null }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<FragmentActivity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Service accounts from the start: demo signs in through the splash and log-in, the menu's ACCOUNT_INFO row opens
     * the service accounts; demo links an account on the link form (the list then shows it), opens its
     * default account, enrols it in paperless bills on the paperless row's sheet and changes its mailing
     * address on the address form; the server records each from the request and the detail shows it.
     */
    @Test
    fun demoLinksAnAccountTakesPaperlessAndChangesTheMailingAddress() {
        val dashboard = SplashStart.dashboard()
        val uuid = server.endpoints(SignInEndpoints::class.java).byName("demo").uuid
        val accounts = server.endpoints(AccountEndpoints::class.java)
        UiHelper.startModuleActivity(dashboard, "ACCOUNT_INFO", null)
        val screen = started(dashboard)
        fun list(): RecyclerView = screen.supportFragmentManager.fragments.filterIsInstance<AccountFragment>().single().binding!!.listView
        val first = accounts.accounts(uuid)[0]
        idleUntil { list().adapter != null && rowWith(list(), first.number) != null }

        // Link an account: the link row opens the form; account number, then the zip code.
        val linkText = StringResolver.resolve(2131953408, 2131953409)
        // The title row's link item is a "+" (it read "Accounts") and says what it does.
        fun titleRow(): List<TextView> = views(screen.findViewById(R.id.dialogToolbar)).filterIsInstance<TextView>()
        assertEquals(linkText, titleRow().single { it.text.toString() == "+" }.contentDescription)
        // The form's title row starts with a back arrow, spoken Back, that leaves it from step 1 (only the device's back key did).
        rowWith(list(), linkText)!!.performClick()
        val left = started(screen)
        val arrow = views(left.findViewById(R.id.dialogToolbar)).filterIsInstance<TextView>().first()
        assertEquals(listOf("←", "Back"), listOf(arrow.text.toString(), arrow.contentDescription.toString()))
        arrow.performClick()
        idleSteps()
        assertTrue("the arrow left the form", left.isFinishing)
        rowWith(list(), linkText)!!.performClick()
        val link = started(screen)
        val form = link.supportFragmentManager.fragments.filterIsInstance<LinkAdditionalAccountFragment>().single()
        fun formList(): RecyclerView = form.binding!!.recyclerView
        assertTrue(texts(link.findViewById(R.id.dialogToolbar)).toString(), texts(link.findViewById(R.id.dialogToolbar)).contains("Link an account"))
        // Next without an account number is refused on screen.
        form.binding!!.layoutButtons.btnNext.performClick()
        idleSteps()
        assertTrue(texts(ShadowDialog.getLatestDialog()?.window?.decorView).contains("Please enter the account number"))
        ShadowDialog.getLatestDialog().dismiss()
        Thread.sleep(800)
        views(laidOut(formList())).filterIsInstance<EditText>().first().setText("5550001234")
        form.binding!!.layoutButtons.btnNext.performClick()
        idleSteps()
        // Back on the zip code step goes back to the account number step; the form stays open.
        link.onBackPressedDispatcher.onBackPressed()
        idleSteps()
        assertTrue("back went one step back: step ${form.currentStep}, closing ${link.isFinishing}", form.currentStep == 0 && !link.isFinishing)
        form.binding!!.layoutButtons.btnNext.performClick()
        idleSteps()
        views(laidOut(formList())).filterIsInstance<EditText>().first { it.isEnabled }.setText(AccountEndpoints.utilityRecord("5550001234", "").zip)
        views(formList()).filterIsInstance<android.widget.CheckBox>().single().performClick()  // Get the bills of this account by e-mail
        Thread.sleep(800)
        form.binding!!.layoutButtons.btnNext.performClick()
        idleUntil { accounts.find(uuid, "5550001234") != null }
        assertTrue("the server links the account", accounts.find(uuid, "5550001234") != null)
        assertEquals("the ticked paperless box reaches the server (it was left out)", 1, accounts.find(uuid, "5550001234").paperlessOption)
        idleUntil(5_000) { link.isFinishing }
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult?.intent ?: Intent(), shadowOf(link).resultCode, shadowOf(link).resultIntent)
        idleUntil { rowWith(list(), "5550001234") != null }
        assertTrue("the list shows the linked account: " + texts(laidOut(list())), rowWith(list(), "5550001234") != null)
        // A linked account kept no address, so its row read ", , ".
        assertTrue(texts(rowWith(list(), "5550001234")).toString(), texts(rowWith(list(), "5550001234")).any { it.contains(" Elm St, Tempe") })

        // The default account's detail: paperless, then the mailing address.
        rowWith(list(), first.number)!!.performClick()
        idleUntil { screen.supportFragmentManager.fragments.any { it is AccountInfoFragment && it.isResumed } }
        val detail = screen.supportFragmentManager.fragments.filterIsInstance<AccountInfoFragment>().single()
        fun detailList(): RecyclerView = detail.binding!!.listView
        // The account number was titled "Express self-service", the service address "Service meter".
        idleUntil { rowWith(detailList(), first.address1) != null }
        assertTrue(texts(laidOut(detailList())).toString(), texts(rowWith(detailList(), first.number)).contains("Account number"))
        assertTrue(texts(laidOut(detailList())).toString(), texts(rowWith(detailList(), first.address1)).contains("Service address"))
        // The detail's button (PUT_DEFAULT_SERVICE_ADDRESS) says what it does (it read nothing).
        assertEquals("Make default", detail.binding!!.button.text.toString())
        // The editable row's mark read \u2715 (remove); it is an edit symbol.
        assertTrue(texts(rowWith(detailList(), "Nickname")).toString(), texts(rowWith(detailList(), "Nickname")).contains("\u270E"))
        // A new nickname shows on its row once the server took it (the row stayed empty).
        rowWith(detailList(), "Nickname")!!.performClick()
        idleUntil { detail.childFragmentManager.findFragmentByTag("SingleTextFieldDialogFragment") != null }
        val nickname = (detail.childFragmentManager.findFragmentByTag("SingleTextFieldDialogFragment") as androidx.fragment.app.DialogFragment).dialog!!.window!!.decorView
        views(nickname).filterIsInstance<EditText>().first().setText("Cabin")
        nickname.findViewById<View>(R.id.primaryButton)!!.performClick()
        idleUntil { texts(rowWith(detailList(), "Nickname")).contains("CABIN") }
        assertTrue(texts(rowWith(detailList(), "Nickname")).toString(), texts(rowWith(detailList(), "Nickname")).contains("CABIN"))
        assertEquals("Cabin", accounts.find(uuid, first.number).nickName)
        val paperlessTitle = StringResolver.resolve(com.pelnelio.scm.R.string.MYACCOUNT_OCTAVIUSNA_PAPERLESSBILLING, com.pelnelio.scm.R.string.LBL_PAPERLESSBILGIN)
        rowWith(detailList(), paperlessTitle)!!.performClick()
        idleSteps()
        val sheet = ShadowDialog.getLatestDialog()
        // The offer to an account not enrolled read "You are enrolled in paperless billing." / "You are enrolled."
        assertTrue(texts(sheet.window!!.decorView).toString(), texts(sheet.window!!.decorView).containsAll(listOf("Go paperless?", "Enroll")))
        // The question heads the sheet, above what enrolling does (the two read the other way round).
        assertEquals(listOf("Go paperless?", "You will get your bills by email."), listOf(R.id.tvAlertHeading, R.id.tvMessage).map { sheet.findViewById<TextView>(it)!!.text.toString() })
        val enroll = StringResolver.resolve(com.pelnelio.scm.R.string.ma_enroll_male_message, com.pelnelio.scm.R.string.ma_enroll_male_message_s)
        views(sheet.window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == enroll }.performClick()
        idleUntil { accounts.find(uuid, first.number).paperlessOption == 1 }
        assertEquals(1, accounts.find(uuid, first.number).paperlessOption)
        val enrolled = StringResolver.resolve(com.pelnelio.scm.R.string.MYACCOUNT_PAPERASS_CONTENTDESC_EMAILBILL, com.pelnelio.scm.R.string.MYACCOUNT_PAPERASS_CONTENTDESC_EMAILBILL_N)
        idleUntil { texts(rowWith(detailList(), paperlessTitle)).contains(enrolled) }
        assertTrue("the paperless row shows the enrolment: " + texts(laidOut(detailList())), texts(rowWith(detailList(), paperlessTitle)).contains(enrolled))
        // The enrolled row offers to unenroll; its sheet read "Your account was updated." with a "You are unenrolled ..." button.
        rowWith(detailList(), paperlessTitle)!!.performClick()
        idleSteps()
        val unenroll = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(unenroll.toString(), unenroll.containsAll(listOf("Do you want to unenroll and get your bills by mail?", "Unenroll")))
        ShadowDialog.getLatestDialog().dismiss()

        val mailingTitle = StringResolver.resolve(com.pelnelio.scm.R.string.MYPROFILE_LBL_MAILINGADDRESS, com.pelnelio.scm.R.string.LBL_YCUSTOMERMAILING_TAB)
        rowWith(detailList(), mailingTitle)!!.performClick()
        idleUntil { screen.supportFragmentManager.fragments.any { it is AddressFragment && it.isResumed } }
        val address = screen.supportFragmentManager.fragments.filterIsInstance<AddressFragment>().single()
        val form2 = address.binding!!
        // The field beside "Use this mailing address for my other accounts too" is named for them (it read "Armed Forces region").
        assertEquals("Other accounts", (views(form2.eltOtherAccounts).single { it is com.google.android.material.textfield.TextInputLayout } as com.google.android.material.textfield.TextInputLayout).hint.toString())
        // The state field's chooser is headed and searched as a list of states (it read "Mailing address" and "Search an address").
        views(form2.eltState).filterIsInstance<EditText>().first().performClick()
        idleUntil { address.childFragmentManager.fragments.any { it is androidx.fragment.app.DialogFragment } }
        idleSteps()
        val states = address.childFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().single()
        assertTrue(texts(states.dialog!!.window!!.decorView).toString(), texts(states.dialog!!.window!!.decorView).containsAll(listOf("State", "Arizona")))
        assertEquals("Search a state", views(states.dialog!!.window!!.decorView).filterIsInstance<EditText>().single().hint.toString())
        states.dismiss()
        idleSteps()
        // Saved without a street, the server refuses the address and the form says why.
        address.binding!!.buttons.primaryButton.performClick()
        idleUntil { texts(ShadowDialog.getLatestDialog()?.window?.decorView).contains("Enter the street or box.") }
        assertTrue(texts(ShadowDialog.getLatestDialog()?.window?.decorView).contains("Enter the street or box."))
        assertEquals("", accounts.find(uuid, first.number).mailingAddress)
        ShadowDialog.getLatestDialog().dismiss()
        typeInto(form2.eltStreetNumber, "742")
        typeInto(form2.eltStreetName, "Evergreen Terrace")
        typeInto(form2.eltCity, "Springfield")
        typeInto(form2.eltZipCode, "85004")
        Thread.sleep(800)
        address.binding!!.buttons.primaryButton.performClick()
        idleUntil { accounts.find(uuid, first.number).mailingAddress.contains("742") }
        assertTrue(accounts.find(uuid, first.number).mailingAddress.contains("Evergreen Terrace"))
        idleUntil { screen.supportFragmentManager.fragments.any { it is AccountInfoFragment && it.isResumed } }
        val back = screen.supportFragmentManager.fragments.filterIsInstance<AccountInfoFragment>().single()
        idleUntil { texts(rowWith(back.binding!!.listView, mailingTitle)).any { it.contains("742") } }
        val row = texts(rowWith(back.binding!!.listView, mailingTitle))
        assertTrue("the mailing address row shows the new address: $row", row.any { it.startsWith("742 Evergreen Terrace, Springfield") })
        // The closed form's row went with it: the detail's own row is back, and its Close leads to the list's row.
        assertEquals(listOf("Close", StringResolver.resolve(R.string.LBL_INFORMATION, R.string.LBL_INFORMATION_N)), titleRow().map { it.text.toString() })
        titleRow().first().performClick()
        idleUntil { titleRow().any { it.text.toString() == "+" } }
        assertTrue(titleRow().map { it.text.toString() }.toString(), titleRow().any { it.text.toString() == "+" })

        // Another account's Make default asks first (the sheet's message read "Make default", as its title and button);
        // confirmed, the server keeps the new default, and after OK the list shows it.
        val other = accounts.accounts(uuid).first { !it.isDefault }.number
        views(rowWith(list(), other)).single { it.id == R.id.tvMakeDefault }.performClick()
        idleSteps()
        val ask = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(ask).toString(), texts(ask).containsAll(listOf("Make default", "Make this account your default account?")))
        ask.findViewById<View>(R.id.tvNeutralBtn)!!.performClick()
        idleUntil { accounts.find(uuid, other).isDefault }
        assertTrue("the server keeps the new default", accounts.find(uuid, other).isDefault)
        idleUntil { texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("OK") }
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == "OK" }.performClick()
        idleUntil { texts(rowWith(list(), other)).contains("Default") }
        assertTrue(texts(rowWith(list(), other)).toString(), texts(rowWith(list(), other)).contains("Default"))
        val madeDefault = ShadowDialog.getLatestDialog()

        // The first account's own Make default, in its detail: the server keeps it and the detail says so (it said nothing).
        rowWith(list(), first.number)!!.performClick()
        idleUntil { screen.supportFragmentManager.fragments.any { it is AccountInfoFragment && it.isResumed } }
        screen.supportFragmentManager.fragments.filterIsInstance<AccountInfoFragment>().single().binding!!.button.performClick()
        idleUntil { ShadowDialog.getLatestDialog() !== madeDefault }
        val said = texts(ShadowDialog.getLatestDialog()?.takeIf { it !== madeDefault }?.window?.decorView)
        assertTrue(said.toString(), said.contains("Your account was updated."))
        assertTrue("the server keeps the first account default", accounts.find(uuid, first.number).isDefault)
        // OK, then Back: the list marks the server's default, the first account (it still marked the other one).
        SplashStart.tap(ShadowDialog.getLatestDialog().window!!.decorView, "OK")
        screen.onBackPressedDispatcher.onBackPressed()
        idleUntil { texts(rowWith(list(), first.number)).contains("Default") }
        assertEquals(listOf(true, false), listOf(first.number, other).map { texts(rowWith(list(), it)).contains("Default") })
    }

    /**
     * A saved mailing address opens in its form with its state chosen, and a save sends that state back
     * (the saved state was read under another name: the state field was empty and the save sent "").
     */
    @Test
    fun aSavedMailingAddressOpensWithItsStateAndSavesIt() {
        val uuid = server.endpoints(SignInEndpoints::class.java).byName("demo").uuid
        val accounts = server.endpoints(AccountEndpoints::class.java)
        val first = accounts.accounts(uuid)[0]
        first.mailingAddress = org.json.JSONObject().put("addressType", 0).put("address1", "742").put("address2", "Evergreen Terrace")
            .put("address3", "").put("city", "Springfield").put("state", "AZ").put("country", "USA").put("postalCode", "85004").toString()
        val form = openMailingAddressForm(first.number).binding!!
        assertEquals("AZ", views(form.eltState).filterIsInstance<EditText>().first().text.toString())
        first.mailingAddress = ""
        form.buttons.primaryButton.performClick()
        idleUntil { accounts.find(uuid, first.number).mailingAddress.isNotEmpty() }
        assertEquals("AZ", org.json.JSONObject(accounts.find(uuid, first.number).mailingAddress).getString("state"))
    }

    /** The service addresses page's view, tracked with the account detail's view model, reaches the server as its ticket (it was built and dropped). */
    @Test
    fun theServiceAddressesPageViewIsFiledWithTheServer() {
        signInFromSplash()
        val events = server.endpoints(UserBehaviorEndpoints::class.java).events
        fun filed() = synchronized(events) { events.filter { it.optString("screenName") == "My Service Addresses" } }
        AccountViewModel.trackServiceAddressesView(AccountViewModel(), "C100", "5550001234", UserBehaviour.ENABLED, "Contract Account: 5550001234")
        idleUntil(10_000) { filed().isNotEmpty() }
        assertEquals(listOf("MyAccount", "5550001234"), filed().map { it.optString("moduleName") } + filed().map { it.optString("accountNumber") })
    }

    /**
     * A saved military mailing address (type 2) opens with its type chosen and its fields shown, and
     * a save keeps the type (only types 0 and 1 were offered: no type was chosen, no field showed and
     * the save sent type 0 with an empty street, which the server refused).
     */
    @Test
    fun aSavedMilitaryMailingAddressOpensWithItsTypeAndSavesIt() {
        val uuid = server.endpoints(SignInEndpoints::class.java).byName("demo").uuid
        val accounts = server.endpoints(AccountEndpoints::class.java)
        val first = accounts.accounts(uuid)[0]
        first.mailingAddress = org.json.JSONObject().put("addressType", 2).put("address1", "Unit 2050").put("address2", "Box 190")
            .put("address3", "").put("city", "APO").put("state", "AE").put("country", "USA").put("postalCode", "09096").toString()
        val form = openMailingAddressForm(first.number).binding!!
        assertEquals(listOf("Military (APO, FPO or DPO)", "Unit 2050 Box 190"), listOf(form.eltAddressType, form.eltAddressLine1).map {
            views(it).filterIsInstance<EditText>().first { field -> field.isShown }.text.toString() })
        form.buttons.primaryButton.performClick()
        idleUntil { accounts.find(uuid, first.number).mailingAddress.contains("Unit 2050 Box 190") }
        assertEquals(2, org.json.JSONObject(accounts.find(uuid, first.number).mailingAddress).getInt("addressType"))
    }

    /** From the start: the menu's ACCOUNT_INFO row, the account [number]'s row, then its mailing address row; the form it opens. */
    private fun openMailingAddressForm(number: String): AddressFragment {
        val dashboard = SplashStart.dashboard()
        UiHelper.startModuleActivity(dashboard, "ACCOUNT_INFO", null)
        val screen = started(dashboard)
        fun list(): RecyclerView = screen.supportFragmentManager.fragments.filterIsInstance<AccountFragment>().single().binding!!.listView
        idleUntil { list().adapter != null && rowWith(list(), number) != null }
        rowWith(list(), number)!!.performClick()
        idleUntil { screen.supportFragmentManager.fragments.any { it is AccountInfoFragment && it.isResumed } }
        val detail = screen.supportFragmentManager.fragments.filterIsInstance<AccountInfoFragment>().single()
        val mailingTitle = StringResolver.resolve(com.pelnelio.scm.R.string.MYPROFILE_LBL_MAILINGADDRESS, com.pelnelio.scm.R.string.LBL_YCUSTOMERMAILING_TAB)
        idleUntil { rowWith(detail.binding!!.listView, mailingTitle) != null }
        rowWith(detail.binding!!.listView, mailingTitle)!!.performClick()
        idleUntil { screen.supportFragmentManager.fragments.any { it is AddressFragment && it.isResumed } }
        return screen.supportFragmentManager.fragments.filterIsInstance<AddressFragment>().single()
    }

    private fun idleSteps() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)); Thread.sleep(30) }


    /** The dashboard's account switch: demo picks its second account in the sheet and the HOME rows follow it. */
    @Test
    fun demoSwitchesToItsSecondAccountAndTheDashboardFollows() {
        val dashboard = SplashStart.dashboard()
        idleUntil { dashboard.supportFragmentManager.findFragmentByTag("HomeFragment")?.view != null }
        val home = dashboard.supportFragmentManager.findFragmentByTag("HomeFragment")!!
        fun header(): TextView? = home.view?.findViewById<RecyclerView>(R.id.recycler_view)?.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            findViewById(R.id.tvHeaderAccount)
        }
        idleUntil { header() != null }
        val first = SelectedAccountHolder.getSelectedAccount()!!.serviceAccountNumber
        assertEquals(first, header()!!.text.toString())

        header()!!.performClick()
        idleUntil { (home.childFragmentManager.findFragmentByTag("AccountDropdownBottomSheet") as? AccountDropdownBottomSheet)?.binding?.listView?.childCount == 2 }
        val sheet = home.childFragmentManager.findFragmentByTag("AccountDropdownBottomSheet") as AccountDropdownBottomSheet
        assertEquals("Select an account", sheet.requireView().findViewById<TextView>(R.id.tvToolbarTitle)!!.text.toString())
        sheet.binding!!.listView.getChildAt(1).performClick()
        idleUntil { header()?.text?.toString() != first }
        val second = SelectedAccountHolder.getSelectedAccount()!!.serviceAccountNumber
        assertTrue("another account is selected", second != first)
        assertEquals(second, header()!!.text.toString())
    }
}
