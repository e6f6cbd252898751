package maps

/** Run once the map is ready (set up its style, markers and camera). */
interface MapReadyCallback {
    fun execute()
}
