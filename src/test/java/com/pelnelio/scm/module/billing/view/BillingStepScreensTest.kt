package com.pelnelio.scm.module.billing.view

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Jobs 15 and 18: the AutoPay enrolment and the extension / installment request screens open on their first step. */
@RunWith(RobolectricTestRunner::class)
class BillingStepScreensTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty("scm.server")
    }

    private fun firstStep(moduleId: String): String {
        val intent = Intent(RuntimeEnvironment.getApplication(), BillingActivity::class.java).putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
        val screen: Fragment = Robolectric.buildActivity(BillingActivity::class.java, intent).setup().get().supportFragmentManager.fragments.single()
        shadowOf(Looper.getMainLooper()).idle()
        return screen.childFragmentManager.fragments.single { it.view != null }.javaClass.simpleName
    }

    @Test
    fun eachRequestScreenShowsItsFirstStep() {
        assertEquals("AutoPayFragment2", firstStep("ENROLL_AUTO_PAY"))
        assertEquals("SelectExtensionFragment", firstStep("REQUEST_EXTENSION"))
        assertEquals("InstallmentRequestFragment", firstStep("REQUEST_INSTALLMENT_PLAN"))
    }
}
