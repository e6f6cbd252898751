package mapmodel

/** The bounds the map's markers are gathered into. */
typealias LatLngBoundsBuilder = com.google.android.gms.maps.model.LatLngBounds.Builder
