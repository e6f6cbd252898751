package app.outage2

import com.google.android.libraries.places.api.model.AddressComponents

/**
 * A place found by address (geocode reply, or the place picked in the outage map's search): its
 * formatted address, coordinates, name and postal code, and the picked place's address components.
 */
class LatLongData {
    var formattedAddress: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var placeName: String = ""
    var placePostalCode: String = ""
    var addressComponents: AddressComponents? = null
}
