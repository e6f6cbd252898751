package app.help

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place

/** ActivityResultHandler: the picked place's position and name (Places 6 calls them location and displayName). */
val Place.latLng: LatLng? get() = location
val Place.name: String? get() = displayName
