package com.pelnelio.scm.module.service.view

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The service form's address check (audit finding 3): once an address is chosen, a house number
 * inside its range passes the check (CallbackDispatcher kind 21) and closes the dialog.
 */
@RunWith(RobolectricTestRunner::class)
class TwoStepAddressVerificationTest {

    @Test
    fun aHouseNumberInTheChosenRangeClosesTheDialog() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = TwoStepAddressVerificationDialog()
        dialog.arguments = Bundle().apply {
            putString("ADDDRESS_LIST_DATA_KEY", """{"validateDataList":[{"street":"Main St","rangeLow":"100","rangeHigh":"198"}]}""")
        }
        dialog.show(activity.supportFragmentManager, "TwoStepAddressVerificationDialog")
        shadowOf(Looper.getMainLooper()).idle()

        dialog.binding!!.addressRecycler.getChildAt(0).performClick()
        dialog.binding!!.secondButton.performClick()
        dialog.addressNumberInput!!.setText("150")
        Thread.sleep(800) // the button drops a second tap within 750 ms
        dialog.binding!!.secondButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, dialog.selectionMode)
        assertFalse(dialog.isAdded)
    }
}
