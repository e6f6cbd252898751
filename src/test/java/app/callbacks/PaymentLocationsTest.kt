package app.callbacks

import androidx.lifecycle.LiveData
import app.payment.viewmodel.PaymentLocationViewModel
import app.result.Resource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import testsupport.awaitChange

/** Job 19: the payment locations PaymentLocationsFragment asks for, all of them and those near a point (its retry of a nearby search). */
@RunWith(RobolectricTestRunner::class)
class PaymentLocationsTest {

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

    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T =
        awaitChange(data, request = request).data!!

    @Test
    fun allLocationsAreListedAndANearbySearchGivesTheCloseOnesNearestFirst() {
        val viewModel = PaymentLocationViewModel()
        val all = awaitNext(viewModel.paymentLocations) { viewModel.apiLazy.value.fetchPaymentLocations("GET_PAYMENT_LOCATION", true, null, null) }
        assertEquals(4, all.size)
        val downtown = all.first { it.title == "Example Pay Center Downtown" }
        assertEquals("62701", downtown.zipcode)

        val near = awaitNext(viewModel.nearbyPaymentLocations) {
            viewModel.apiLazy.value.fetchPaymentLocations("GET_NEARBY_PAYMENT_LOCATION", false, 39.7760, -89.6880)
        }
        assertEquals(listOf("Example Grocery Service Desk", "Example Pay Center Downtown", "Example Pharmacy"), near.map { it.title })
        assertEquals("0.0", near.first().distance)
    }
}
