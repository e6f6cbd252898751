package app.payment

import android.view.View
import android.app.Activity
import android.content.Intent
import com.pelnelio.scm.module.payment_method.view.ManagePaymentMethodActivity
import org.robolectric.android.controller.ActivityController
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import payment.method.ui.BankAccountFragment
import android.widget.TextView
import app.datepicker.PickerValueListener
import androidx.fragment.app.DialogFragment
import app.datepicker.MonthYearPickerDialog
import com.pelnelio.scm.module.payment_method.view.NewPaymentMethodActivity
import org.robolectric.Shadows.shadowOf
import payment.method.ui.AddPaymentMethodFragment
import payment.method.ui.NewPaymentMethodFragment
import stubserver.PaymentEndpoints
import testsupport.errorOf
import testsupport.find
import testsupport.idleSteps
import testsupport.typeInto
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.paymentmethod.adapter.ModuleDataItem
import app.util.SessionManager
import app.util.UiHelper
import payment.method.ui.PaymentInfoFragment
import org.junit.Rule
import testsupport.StandIn
import testsupport.StartedScreens
import testsupport.signInFromSplash
import app.paymentmethod.adapter.PaymentMethodAdapterDelegate2
import com.pelnelio.scm.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Types a new card (number [number]) with its security code, holder and billing address into the card form; PaymentTest's guest types one too. */
internal fun typeNewCard(card: AddPaymentMethodFragment, number: String) {
    typeInto(card.binding.eltCardNumber, number)
    typeInto(card.binding.eltCvv, "123")
    typeInto(card.binding.eltCardHolderName, "Pat Doe")
    val billing = card.binding.spinnerField
    listOf(billing.eltFirstName to "Pat", billing.eltLastName to "Doe", billing.eltAddress to "100 Main St", billing.eltCity to "Springfield",
        billing.eltState to "IL", billing.eltZipCode to "62701").forEach { (field, text) -> typeInto(field, text) }
}

/** Saved payment methods: the menu's screen, card expiry, the profile JSON the portal sends, masked numbers. */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodTest {

    @get:Rule
    val standIn = StandIn()

    private fun yyyyMM(monthsFromNow: Int): String {
        val c = Calendar.getInstance()
        c.add(Calendar.MONTH, monthsFromNow)
        return String.format("%04d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1)
    }

    /** The menu's payment methods row opens the saved methods screen. */
    @Test
    fun thePaymentMethodsRowOpensTheSavedMethodsScreen() {
        val login = StartedScreens.signIn()
        UiHelper.startModuleActivity(login, "PAYMENT_METHODS", null)
        val screen = StartedScreens.started(login) as FragmentActivity
        val methods = screen.supportFragmentManager.findFragmentByTag("ManagePaymentMethodFragment") as PaymentInfoFragment
        assertTrue(StartedScreens.idleUntil { methods.view != null })
    }

    @Test
    fun aCardCountsAsExpiredFromItsExpiryMonthOn() {
        val card = PaymentMethod("CARD")
        card.expiryDate = yyyyMM(0)
        assertTrue(card.isExpired())
        card.expiryDate = yyyyMM(-13)
        assertTrue(card.isExpired())
        card.expiryDate = yyyyMM(1)
        assertFalse(card.isExpired())
        card.expiryDate = ""
        assertFalse(card.isExpired())
    }

    @Test
    fun parsesBankAndWalletProfilesAndMasksTheirNumbers() {
        val bank = PaymentMethodCreator.parsePaymentMethod(JSONObject(
            """{"paymentMethodType":"2","bankName":"Example Community Bank","rountingNumber":"123456780",
               "bankAccountNum":"000123456","achType":"3","paymentTokenGuid":"g-1","isDefault":true}"""
        ))
        assertEquals("BANK", bank.type)
        assertEquals("123456780", bank.routingNumber)
        assertEquals(AchType.BUSINESS_CHECKING, bank.achType)
        assertEquals("****56", bank.getMaskedAccount())
        assertEquals(2, bank.methodTypeId)

        val wallet = PaymentMethodCreator.parsePaymentMethod(JSONObject(
            """{"paymentMethodType":"6","walletAccount":"Visa-1234"}"""
        ))
        assertEquals("GOOGLE_PAY", wallet.type)
        assertEquals("4", wallet.subType)
        assertEquals("*1234", wallet.getMaskedAccount())
    }

    @Test
    fun defaultMethodsComeFirstAndNonObjectsAreSkipped() {
        val list = PaymentMethodCreator.parsePaymentMethods(org.json.JSONArray(
            """[{"paymentMethodType":"1","cardNumber":"1111","paymentTokenGuid":"a"}, 5,
                {"paymentMethodType":"1","cardNumber":"2222","paymentTokenGuid":"b","isDefault":true}]"""
        ))
        assertEquals(listOf("b", "a"), list.map { it.paymentTokenGuid })
    }

    /** The saved-methods list: tapping an expired card's warning opens the warning's dialog. */
    @Test
    fun tappingAnExpiredCardsWarningOpensADialog() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val delegate = PaymentMethodAdapterDelegate2()
        val holder = delegate.createViewHolder(FrameLayout(activity))
        val card = PaymentMethod("CARD").apply { cardNumber = "1111"; expiryDate = yyyyMM(-2); isCardExpired = true }
        delegate.bindViewHolder(arrayListOf(ModuleDataItem(card)), 0, holder, emptyList<Any>())
        assertNull(ShadowDialog.getLatestDialog())
        holder.itemView.findViewById<View>(R.id.tvExpiry)!!.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    /**
     * Payment methods from the start: the menu's payment methods row, the add row, the card form (a short card
     * number and an expiry of this month refused on screen, then a good card saved, which the screen
     * says was added), the bank form (routing number, account type and numbers) and the list showing
     * both; the bank's action offers to make it the default, the card's removes it. The stand-in
     * holds what each request carried.
     */
    @Test
    fun aCardAndABankAccountAreAddedListedAndOneRemoved() {
        val server = standIn.server
        val login = signInFromSplash()
        UiHelper.startModuleActivity(login, "PAYMENT_METHODS", null)
        var intent: Intent? = null
        assertTrue(StartedScreens.idleUntil { intent = shadowOf(login.application).nextStartedActivity; intent != null })
        listScreen = Robolectric.buildActivity(ManagePaymentMethodActivity::class.java, intent).setup()
        val screen = listScreen!!.get()
        val methods = screen.supportFragmentManager.findFragmentByTag("ManagePaymentMethodFragment") as PaymentInfoFragment
        assertTrue(StartedScreens.idleUntil { methods.binding?.listView?.adapter != null })
        val portal = server.endpoints(PaymentEndpoints::class.java)

        // A card: a short number and this month's expiry are refused, a good card is saved.
        val cardScreen = openAddScreen(screen, methods)
        val host = cardScreen.supportFragmentManager.findFragmentByTag("NewPaymentMethodFragment") as NewPaymentMethodFragment
        assertTrue(StartedScreens.idleUntil { host.childFragmentManager.findFragmentByTag("PaymentInfoCardDetailFragment")?.view != null })
        val card = host.childFragmentManager.findFragmentByTag("PaymentInfoCardDetailFragment") as AddPaymentMethodFragment
        assertEquals("Card", host.binding!!.titleView.text.toString()) // the chosen kind's title showed empty
        typeNewCard(card, "4111 1111 1111 1112")
        pickExpiry(card, 0)
        tap(card.binding.checkField.btnNext)
        assertEquals(card.getString(R.string.pay_card_number_invalid), errorOf(card.binding.eltCardNumber)?.toString())
        typeInto(card.binding.eltCardNumber, "4111 1111 1111 1111")
        tap(card.binding.checkField.btnNext)
        assertEquals(card.getString(R.string.pay_card_expired), errorOf(card.binding.eltExpiryDate)?.toString())
        assertTrue(portal.savedMethods().isEmpty())
        pickExpiry(card, 2)
        tap(card.binding.checkField.btnNext)
        assertTrue(StartedScreens.idleUntil { portal.savedMethods().isNotEmpty() })
        assertEquals("Your payment method was added.", confirmDialog())
        returnTo(screen, cardScreen)
        val savedCard = portal.savedMethods().single()
        assertEquals("1111", savedCard.getString("cardNumber"))
        assertEquals("202812".length, savedCard.getString("expiry").length)
        assertTrue(StartedScreens.idleUntil { methods.binding!!.listView.adapter?.itemCount == 2 })

        // A bank account: the method row's list offers the bank form.
        val bankScreen = openAddScreen(screen, methods)
        val host2 = bankScreen.supportFragmentManager.findFragmentByTag("NewPaymentMethodFragment") as NewPaymentMethodFragment
        assertTrue(StartedScreens.idleUntil { host2.binding != null })
        tap(host2.binding!!.rlPaymentMethod)
        tap(rowOf(sheetList(host2.childFragmentManager.findFragmentByTag("ItemSelectionBottomSheetFragment") as DialogFragment), 1))
        assertTrue(StartedScreens.idleUntil { host2.childFragmentManager.findFragmentByTag("PaymentInfoBankDetailFragment")?.view != null })
        val bank = host2.childFragmentManager.findFragmentByTag("PaymentInfoBankDetailFragment") as BankAccountFragment
        val form = bank.binding!!
        // The fields have their labels and the agreement box its words (both were blank).
        assertEquals("Routing number", (find(form.eltRoutingNumber) { it is com.google.android.material.textfield.TextInputLayout } as com.google.android.material.textfield.TextInputLayout).hint.toString())
        assertEquals("I agree to the Terms and conditions.", form.cbConfirmation.text.toString())
        tap(find(form.eltAccountType) { it is EditText }!!)
        val types = bank.childFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        val typesText = screenText(types.dialog!!.window!!.decorView)
        assertTrue(typesText, typesText.contains(": Choose an account type")) // the sheet's title read 'Choose an amount'
        tap(rowOf(sheetList(types), 0))
        typeInto(form.eltRoutingNumber, "123456780")
        typeInto(form.eltConfirmRoutingNumber, "123456780")
        typeInto(form.eltAccountHolderName, "Pat Doe")
        typeInto(form.eltBankAccountNumber, "000123456")
        typeInto(form.eltConfirmBAN, "000123456")
        // The nickname, which Save requires, takes typing (its field was disabled, so Save could never pass).
        assertTrue(find(form.eltBankNickname) { it is EditText }!!.isEnabled)
        typeInto(form.eltBankNickname, "Checking")
        // The billing address is the service address (the box the form ticks once its states are in).
        val sameAddress = form.billingBinding.cbMakeDefaultMethod
        assertTrue(StartedScreens.idleUntil { bank.states.isNotEmpty() })
        if (!sameAddress.isChecked) tap(sameAddress)
        tap(form.buttonBar.primaryButton)
        assertTrue("bank not saved:\n" + screenText(bankScreen.window.decorView), StartedScreens.idleUntil { portal.savedMethods().size == 2 })
        assertEquals("Your payment method was added.", confirmDialog())
        returnTo(screen, bankScreen)
        val savedBank = portal.savedMethods()[1]
        assertEquals("Example Community Bank", savedBank.getString("bankName"))
        assertEquals("000123456", savedBank.getString("bankAccountNum"))

        // The list shows both; the card's action removes it.
        val list = methods.binding!!.listView
        assertTrue(StartedScreens.idleUntil { list.adapter?.itemCount == 3 })
        StartedScreens.layout(screen.window.decorView)
        val listed = screenText(list)
        assertTrue(listed, listed.contains("Add payment method") && listed.contains("Visa") && listed.contains("*1111") &&
            listed.contains("Example Community Bank") && listed.contains("****56"))
        // Each row's options icon is a symbol (it read the word 'Options').
        assertEquals("\u22EE", rowOf(list, "*1111").findViewById<TextView>(R.id.tvActionDesc)!!.text.toString())
        // The bank account, not the default, offers to become it (in those words).
        tap(rowOf(list, "****56").findViewById<View>(R.id.tvActionDesc)!!)
        val bankMenu = find(shadowOf(screen.application).latestPopupWindow!!.contentView) { it is RecyclerView } as RecyclerView
        StartedScreens.layout(bankMenu)
        rowOf(bankMenu, "Set as default")
        shadowOf(screen.application).latestPopupWindow!!.dismiss()
        tap(rowOf(list, "*1111").findViewById<View>(R.id.tvActionDesc)!!)
        val menu = find(shadowOf(screen.application).latestPopupWindow!!.contentView) { it is RecyclerView } as RecyclerView
        tap(rowOf(menu, "Remove"))
        confirmDialog()
        assertTrue(StartedScreens.idleUntil { portal.savedMethods().size == 1 && list.adapter?.itemCount == 2 })
        assertEquals("2", portal.savedMethods().single().getString("paymentMethodType"))
        StartedScreens.layout(screen.window.decorView)
        val left = screenText(list)
        assertTrue(left, left.contains("Example Community Bank") && !left.contains("*1111"))
    }

    // ---- driving the screens ----

    /** Every visible text under [root], "id: text" a line, for a failure's message. */
    private fun screenText(root: View?): String {
        val lines = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && (v.text.isNotEmpty() || !v.hint.isNullOrEmpty())) {
                val id = if (v.id > 0) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "?" } else "-"
                lines += "$id: ${v.text} ${v.hint ?: ""}".trim()
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        root?.let { walk(it) }
        return lines.joinToString("\n")
    }


    /** The latest dialog's positive button (ScmAlertDialog puts it on btnCancel); the dialog's message. */
    private fun confirmDialog(): String {
        assertTrue(StartedScreens.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val view = ShadowDialog.getLatestDialog().window!!.decorView
        val message = view.findViewById<TextView>(R.id.tvDescription)?.text?.toString().orEmpty()
        tap(view.findViewById<View>(R.id.btnCancel)!!)
        return message
    }

    /** The list of a selection sheet, laid out. */
    private fun sheetList(sheet: DialogFragment): RecyclerView {
        val list = find(sheet.dialog!!.window!!.decorView) { it is RecyclerView } as RecyclerView
        StartedScreens.layout(list)
        return list
    }

    private fun rowOf(list: RecyclerView, position: Int): View = list.getChildAt(position)
        ?: throw AssertionError("no row $position:\n" + screenText(list))

    /** The row of [list] that shows [text]. */
    private fun rowOf(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> find(row) { it is TextView && it.text.contains(text) } != null }
            ?: throw AssertionError("no row with $text:\n" + screenText(list))

    /** A tap on a button: SCMButton takes one tap per 750 ms of wall-clock time. */
    private fun tap(view: View) {
        Thread.sleep(800)
        view.performClick()
        StartedScreens.idleUntil { true }
        idleSteps(3)
    }

    /** The saved methods screen's add row opens the new payment method screen (for a result). */
    private fun openAddScreen(screen: FragmentActivity, methods: PaymentInfoFragment): NewPaymentMethodActivity {
        val list = methods.binding!!.listView
        StartedScreens.layout(screen.window.decorView)
        val add = find(list) { it is TextView && it.id == R.id.tvAddPaymentMethod }
            ?: throw AssertionError("no add row (${list.adapter?.itemCount} rows, ${list.childCount} laid out):\n" + screenText(list))
        var row: View = add
        while (row.parent !== list) row = row.parent as View
        tap(row)
        val started = shadowOf(screen).nextStartedActivityForResult ?: throw AssertionError("the add row opened nothing")
        listScreen!!.pause().stop()
        val add2 = Robolectric.buildActivity(NewPaymentMethodActivity::class.java, started.intent).setup().get()
        idleSteps(10)
        lastRequest = started
        return add2
    }

    private var listScreen: ActivityController<ManagePaymentMethodActivity>? = null
    private var lastRequest: org.robolectric.shadows.ShadowActivity.IntentForResult? = null

    /** The add screen finished: its result goes back to the saved methods screen, which lists again. */
    private fun returnTo(screen: FragmentActivity, from: Activity) {
        assertTrue("the add screen did not finish:\n" + screenText(from.window.decorView), StartedScreens.idleUntil { from.isFinishing })
        val result = shadowOf(from)
        shadowOf(screen).receiveResult(lastRequest!!.intent, result.resultCode, result.resultIntent)
        listScreen!!.restart().resume()
        idleSteps(5)
    }

    /** The expiry field's month and year picker: [yearsAhead] turns of the year wheel, then its confirm button. */
    private fun pickExpiry(card: AddPaymentMethodFragment, yearsAhead: Int) {
        tap(find(card.binding.eltExpiryDate) { it is EditText }!!)
        val picker = card.childFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog as MonthYearPickerDialog
        val years = picker.controller.yearPicker!!
        if (yearsAhead != 0) {
            val old = years.value
            years.value = old + yearsAhead
            PickerValueListener(picker.controller).onValueChange(years, old, years.value)
        }
        picker.findViewById<View>(2131362025)!!.performClick()
        idleSteps(2)
    }
}
