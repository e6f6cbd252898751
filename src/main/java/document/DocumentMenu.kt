package document

/** An entry of the document viewer's menu (app.menu2.MenuItem2). */
typealias MenuItem2 = app.menu2.MenuItem2

/** The document viewer's menu listener: a chosen entry (download, share) is a document action. */
interface ListFragment : app.menu2.ListFragment {
    fun onDocumentAction(item: MenuItem2)

    override fun onItemSelected(item: MenuItem2) = onDocumentAction(item)
}
