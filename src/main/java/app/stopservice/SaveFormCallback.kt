/*
 * Serves as several callbacks for the contact-us fragment, and the constructor's kind picks the
 * branch. Kind 0 tests whether a ticket's id equals the current search text, and FunctionPredicate
 * wraps it to remove that ticket from the list. The other kinds unwrap a RawResource response and
 * act only when its content is non-null: they dismiss the loading dialog, then show a message,
 * open saved form details, load the request list or show an error.
 */
package app.stopservice

import app.error2.ApiErrorDetails
import app.network.AutoPayBinding
import app.util.AppUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.helpers.ListUtils
import com.pelnelio.scm.application.widget.SCMAutoCompleteTextView
import com.pelnelio.scm.module.message.model.SavedRequestDetailResponse
import tickets.TicketItem
import java.util.Collections
import java.util.WeakHashMap

class SaveFormCallback(private val owner: ContactUsFragment, private val kind: Int) : (Any?) -> Any? {
    private companion object {
        /**
         * Weak-keyed set of the views that already have a text watcher; an entry drops out once
         * its view is garbage collected, so a newly created view gets a watcher again.
         */
        private val watchedFields: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
    }
    override fun invoke(p: Any?): Any? {
        when (kind) {
            // Predicate branch: true for the ticket whose id equals the search text, and branch 1
            // uses it to drop that ticket.
            0 -> return (p as TicketItem).id == owner.searchText
            1 -> {
                // A null message means there is nothing to report, so the branch returns Unit
                // without touching the UI.
                val msg = (p as RawResource).content() as String?
                if (msg != null) {
                    owner.dismissDialog()
                    if (SessionManager.isLoggedIn()) owner.binding!!.searchLayout.searchField.text
                        .clear()
                    // With a search text set, the ticket with that id is removed from the held
                    // list, the list is redrawn and the search text is reset, so a second message
                    // does not remove another entry.
                    if (AppUtils.isNotEmpty(owner.searchText)) {
                        val items = owner.items
                        items.removeIf(FunctionPredicate(SaveFormCallback(owner, 0), 0))
                        ContactUsFragment.showItems(owner, items)
                        owner.searchText = ""
                    }
                    UiHelper.showMessage(owner.requireActivity(), msg, 0, null, null, 1, 3580)
                }
                return Unit
            }
            2 -> {
                val details = (p as RawResource).content() as SavedRequestDetailResponse?
                if (details != null) {
                    owner.dismissDialog()
                    // The tracking event is sent only for callForType 2; navigation happens for
                    // every call type.
                    if (owner.callForType == 2) ContactUsFragment.trackSavedFormsEvent(
                        owner,
                        "Retrieved saved form details successfully"
                    )
                    owner.fragmentCommListener?.navigateTo(
                        ListUtils.buildFormMap(details, null, 5),
                        "CONTACT_US"
                    )
                }
                return Unit
            }
            3 -> {
                val requests = (p as RawResource).content() as ArrayList<TicketItem>?
                if (requests != null) {
                    owner.dismissDialog()
                    // Text watchers are added once per field, so repeated loads do not attach
                    // extra listeners.
                    if (SessionManager.isLoggedIn()) {
                        val searchField = owner.binding!!.searchLayout.searchField
                        if (watchedFields.add(searchField)) searchField.addTextChangedListener(SearchTextWatcher(owner))
                        owner.categoryDropdown?.let { if (watchedFields.add(it)) it.addTextChangedListener(CategoryTextWatcher(owner)) }
                    }
                    // The held list is replaced, not appended to, so a reload shows exactly the
                    // fetched requests and later removals in branch 1 act on them.
                    owner.items.clear()
                    owner.items.addAll(requests)
                    ContactUsFragment.showItems(owner, requests)
                }
                return Unit
            }
            else -> {
                val error = (p as RawResource).content() as ApiErrorDetails?
                if (error != null) {
                    owner.dismissDialog()
                    UiHelper.showError(
                        error.message,
                        owner.requireActivity(),
                        null,
                        false,
                        0,
                        null,
                        null,
                        null,
                        null,
                        false,
                        0,
                        null,
                        null,
                        131068
                    )
                    // The failure event mirrors the success event in branch 2 and, like it, is
                    // sent only for callForType 2, after the error is shown.
                    if (owner.callForType == 2) ContactUsFragment.trackSavedFormsEvent(
                        owner,
                        "Failed to retrieve saved form details"
                    )
                }
                return Unit
            }
        }
    }
}
