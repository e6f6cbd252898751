package app.callbacks

/**
 * The payment-location list sheet as the "select location" button of its rows sees it: the map
 * screen behind it (mapFragment) and updateMap(), see app.stopservice.DispatcherSupport.
 */
typealias MapCallbacks = PaymentLocationListBottomSheetFragment
