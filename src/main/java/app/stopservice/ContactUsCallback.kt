package app.stopservice

/**
 * The saved requests screen's observers, kind 1 a deleted request, 2 a saved request's detail, 3 the
 * list (it also attaches the search watchers), 4 a failed request: the first commit's SaveFormCallback
 * does each (its last branch the failed request).
 */
class ContactUsCallback(private val fragment: ContactUsFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        SaveFormCallback(fragment, kind)(value)
    }
}

/** The saved requests screen's search field (the search row's text field). */
val app.network.AutoPayBinding.searchField get() = autoCompleteTextView
