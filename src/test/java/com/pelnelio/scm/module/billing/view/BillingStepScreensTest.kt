package com.pelnelio.scm.module.billing.view

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import billing.extension.InstallmentRequestFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import testsupport.StandIn

/** AutoPay and payment extensions: the AutoPay enrolment and the extension / installment request screens open on their first step; REQUEST moves on. */
@RunWith(RobolectricTestRunner::class)
class BillingStepScreensTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    private fun open(moduleId: String, plan: String? = null): Fragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), BillingActivity::class.java).putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            .putExtra("com.pelnelio.scm.INSTALLMENT_PLAN", plan)
        val screen: Fragment = Robolectric.buildActivity(BillingActivity::class.java, intent).setup().get().supportFragmentManager.fragments.single()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    private fun firstStep(moduleId: String): String =
        open(moduleId).childFragmentManager.fragments.single { it.view != null }.javaClass.simpleName

    @Test
    fun eachRequestScreenShowsItsFirstStep() {
        assertEquals("AutoPayFragment2", firstStep("ENROLL_AUTO_PAY"))
        assertEquals("SelectExtensionFragment", firstStep("REQUEST_EXTENSION"))
        assertEquals("InstallmentRequestFragment", firstStep("REQUEST_INSTALLMENT_PLAN"))
    }

    /** Audit finding 2 and the picker: an option picked from the quantity dropdown fills the field, and REQUEST (DialogBuilder's pass, CallbackDispatcher kind 13) shows the review. */
    @Test
    fun requestWithAQuantityGoesOnToTheReview() {
        // The plan as the stand-in answers GET_INSTALLMENT_PLAN for an account with a balance, handed on as InstallmentActionListener does.
        val post = java.net.URL(server.url() + "/billingService/api/1/payment/installmentplan/eligible").openConnection() as java.net.HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.setRequestProperty("Content-Type", "application/json")
        post.outputStream.use { it.write("""{"accountNumbers":["1234567890"]}""".toByteArray()) }
        val plan = org.json.JSONObject(post.inputStream.reader().readText()).getJSONArray("data").getJSONObject(0)
        val flow = open("REQUEST_INSTALLMENT_PLAN", plan.toString())
        val step = flow.childFragmentManager.fragments.single() as InstallmentRequestFragment
        step.quantityPicker!!.editText.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        step.dialogHelper!!.list.getChildAt(0).performClick()
        step.binding!!.primaryButtonLayout.btnPrimary.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(flow.childFragmentManager.findFragmentByTag("InstallmentReviewFragment")?.view)
    }

    /** A request screen over a recreation (a rotation): the restored screen stays the only one, with no back entry. */
    @Test
    fun aRecreatedRequestScreenStaysOneScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BillingActivity::class.java).putExtra("com.pelnelio.scm.KEY_MODULE_ID", "REQUEST_EXTENSION")
        val controller = Robolectric.buildActivity(BillingActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val fragments = controller.get().supportFragmentManager
        assertEquals(listOf("RequestPaymentExtensionFragment"), fragments.fragments.map { it.javaClass.simpleName })
        assertEquals(0, fragments.backStackEntryCount)
    }
}
