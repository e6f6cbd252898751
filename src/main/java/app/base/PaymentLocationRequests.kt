package app.base

import app.payment.viewmodel.PaymentLocationViewModel

/**
 * Asks for the payment locations near a point (LocationResultListener, once the map has the
 * device's location): the request goes out under [tag], its reply lands in the view model's
 * nearby locations.
 */
fun PaymentLocationViewModel.getNearbyPaymentLocations(tag: String, allPaymentLocations: Boolean, latitude: Double, longitude: Double) =
    apiLazy.value.fetchPaymentLocations(tag, allPaymentLocations, latitude, longitude)
