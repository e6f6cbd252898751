package click

/**
 * Receives changed or added items (app.callback3.ClickListener); the feedback form's check answers
 * under onFilesSelected (every field passed: the values) and onFilesRemoved (the error messages).
 */
interface ClickListener : app.callback3.ClickListener {
    fun onFilesSelected(files: ArrayList<*>?) {}

    fun onFilesRemoved(files: ArrayList<*>?) {}

    override fun onItemsChanged(arrayList: ArrayList<*>) = onFilesSelected(arrayList)

    override fun onItemsAdded(arrayList: ArrayList<*>) = onFilesRemoved(arrayList)
}
