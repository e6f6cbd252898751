package B3

/** The Maps SDK's Marker under its scrambled name. */
typealias j = com.google.android.gms.maps.model.Marker
