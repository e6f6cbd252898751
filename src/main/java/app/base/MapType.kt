package app.base

/** The base layer a map screen shows: the road map, satellite images, or the third type (BaseMapFragment.mapType). */
enum class MapType {
    MAP,
    SATELLITE,
    HYBRID;

    companion object {
        /** The third type under the name the map type buttons use (MapTypeClickListener). */
        @JvmField
        val TERRAIN = HYBRID
    }
}
