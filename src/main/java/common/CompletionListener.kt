package common

/** Told once when a piece of work (an enrollment, a sheet the user closed) is finished. */
fun interface CompletionListener {
    fun onComplete()
}
