package z3

/** The Maps SDK's GoogleMap under its scrambled name (map-ready callbacks, KML layers). */
typealias h_2 = com.google.android.gms.maps.GoogleMap
