package app.visibility

/** Told a view's new visibility (View.VISIBLE/INVISIBLE/GONE or 0 when hidden by DispatchAdapter.hideView). */
fun interface VisibilityListener {
    fun onVisibilityChanged(visibility: Int)
}
