package app.marker

/** A marker on the map (the Maps SDK's Marker), as the marker-click listeners key their items by it. */
typealias ItemKey = com.google.android.gms.maps.model.Marker
