package widget

/**
 * Told the outcome of a form check (app.common.FormValidator): [onUpdate] with the values when
 * every field passed, [onStart] with the error messages otherwise.
 */
interface ClickListener {
    fun onStart(arrayList: ArrayList<*>?)

    fun onUpdate(arrayList: ArrayList<*>?)
}
