package app.location

/** Hears the outcome of a location settings check (LocationTracker.requestLocationSettings): [onAllowed] runs when location may be used. */
class LocationStatusCallback(val target: Any?, val onAllowed: () -> Unit)
