package app.callbacks

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import app.util.UiHelper
import com.pelnelio.scm.R
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import testsupport.StandIn
import testsupport.SplashStart
import testsupport.StartedScreens
import app.payment.viewmodel.PaymentLocationViewModel
import app.result.Resource
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import testsupport.awaitChange

/** Payment locations: the payment locations map (its list sheet) and the nearby search PaymentLocationsFragment retries with. */
@RunWith(RobolectricTestRunner::class)
class PaymentLocationsTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T =
        awaitChange(data, request = request).data!!

    /** The menu's payment locations row opens the map; its List button opens the sheet listing the stand-in's four locations, each row with its own words, and a location's sheet its own; the list sheet closes by its ✕. */
    @Test
    fun theMapsListSheetListsTheStandInsLocations() {
        val login = StartedScreens.signIn()
        UiHelper.startModuleActivity(login, "BILLING_PAYMENT_LOCATION", null)
        val map = StartedScreens.started(login) as FragmentActivity
        val title = map.findViewById<TextView>(R.id.txt_payment_locations_title)!!
        assertTrue(StartedScreens.idleUntil { title.text.endsWith("(4)") })
        map.findViewById<View>(R.id.btn_payment_locations_list)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = map.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() as PaymentLocationListBottomSheetFragment
        assertTrue(sheet.dialog!!.isShowing)
        val rows = sheet.binding!!.recyclerView
        StartedScreens.layout(rows)
        assertEquals(4, rows.adapter!!.itemCount)
        val row = rows.getChildAt(0)
        assertEquals("Example Pay Center Downtown", row.findViewById<TextView>(R.id.titleLocationName)!!.text.toString())
        // The row's heading and link read the list's own labels; its View info opens the location's sheet, with its emergency notice.
        assertEquals(listOf("Hours", "View info"), listOf(R.id.locationHoursType, R.id.viewMoreInfo).map { row.findViewById<TextView>(it)!!.text.toString() })
        val screen = map.supportFragmentManager.fragments.single() as PaymentLocationsFragment
        SplashStart.tap(row, "View info")
        val sheetOfDetails = screen.childFragmentManager.findFragmentByTag("PaymentLocationDetailBottomSheet") as PaymentLocationDialog
        val details = sheetOfDetails.requireView()
        assertEquals(listOf("To report an outage or a power line emergency, call", "1-800-555-0100"),
            listOf(R.id.txtEmergencyOutage, R.id.txtEmergency).map { details.findViewById<TextView>(it)!!.text.toString() })
        // Its close item, a ✕ spoken Close, closes it (the sheet had no way to close).
        val close = details.findViewById<TextView>(R.id.tvClose)!!
        assertEquals(listOf("\u2715", "Close"), listOf(close.text.toString(), close.contentDescription.toString()))
        close.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.childFragmentManager.findFragmentByTag("PaymentLocationDetailBottomSheet") == null && sheetOfDetails.dialog?.isShowing != true)
        // The list sheet, which the back key and outside taps leave open, reads its title and closes by its ✕.
        val list = sheet.requireView()
        assertEquals("Payment locations (4)", list.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        val closeList = list.findViewById<TextView>(R.id.tvClose)!!
        assertEquals(listOf("\u2715", "Close"), listOf(closeList.text.toString(), closeList.contentDescription.toString()))
        closeList.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.childFragmentManager.findFragmentByTag("PaymentLocationListBottomSheetFragment") == null && sheet.dialog?.isShowing != true)
    }

    @Test
    fun aNearbySearchGivesTheCloseOnesNearestFirst() {
        val viewModel = PaymentLocationViewModel()
        val near = awaitNext(viewModel.nearbyPaymentLocations) {
            viewModel.apiLazy.value.fetchPaymentLocations("GET_NEARBY_PAYMENT_LOCATION", false, 39.7760, -89.6880)
        }
        assertEquals(listOf("Example Grocery Service Desk", "Example Pay Center Downtown", "Example Pharmacy"), near.map { it.title })
        assertEquals("0.0", near.first().distance)
    }
}
