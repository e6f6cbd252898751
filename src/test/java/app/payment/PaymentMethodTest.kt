package app.payment

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.paymentmethod.adapter.ModuleDataItem
import app.util.SessionManager
import app.util.UiHelper
import payment.method.ui.PaymentInfoFragment
import stubserver.StubServer
import testsupport.StartedScreens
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

/** Saved payment methods (job 14): the menu's screen, card expiry, the profile JSON the portal sends, masked numbers. */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodTest {

    private fun yyyyMM(monthsFromNow: Int): String {
        val c = Calendar.getInstance()
        c.add(Calendar.MONTH, monthsFromNow)
        return String.format("%04d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1)
    }

    /** The menu's payment methods row opens the saved methods screen. */
    @Test
    fun thePaymentMethodsRowOpensTheSavedMethodsScreen() {
        val server = StubServer.start()
        System.setProperty("scm.server", server.url())
        try {
            val login = StartedScreens.signIn()
            UiHelper.startModuleActivity(login, "PAYMENT_METHODS", null)
            val screen = StartedScreens.started(login) as FragmentActivity
            val methods = screen.supportFragmentManager.findFragmentByTag("ManagePaymentMethodFragment") as PaymentInfoFragment
            assertTrue(StartedScreens.idleUntil { methods.view != null })
        } finally {
            SessionManager.logout()
            server.close()
            System.clearProperty("scm.server")
        }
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
}
