package updates

/** Told that a sheet or panel was closed. */
fun interface UpdateListener {
    fun onClosed()
}
