package results

/** A list screen told its data arrived (updateView) or that there is none to show (showMessage). */
interface ListResultCallback {
    fun updateView(result: List<*>)
    fun showMessage()
}
