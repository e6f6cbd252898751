package maps

/** The map a screen draws on. */
typealias GoogleMapHolder = com.google.android.gms.maps.GoogleMap
