package app.keys

/** A map marker, as a map listener keys its items by it (app.marker.ItemKey). */
typealias ItemKey = app.marker.ItemKey
