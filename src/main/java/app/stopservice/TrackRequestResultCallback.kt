/*
 * Handles TicketListFragment's view-model results, with type choosing the payload. Type 0 takes
 * one DataResponse and opens it in a TrackRequestDetailDialog. Type 1 takes the ticket list: it
 * logs success when callFor is 2, attaches search watchers for logged-in users, refills
 * filteredForms and shows the list. Any other type takes ApiErrorDetails, logs failure when
 * callFor is 2 and shows the message in an alert. The loader is dismissed only when there is
 * content.
 */
package app.stopservice

import android.os.Bundle
import app.network.AutoPayBinding
import app.result.Resource
import app.ticket.DataResponse
import app.ticket.TicketItem
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import com.pelnelio.scm.application.widget.SCMAutoCompleteTextView
import app.error2.ApiErrorDetails
import java.util.Collections
import java.util.WeakHashMap

class TrackRequestResultCallback(private val ticketListFragment: TicketListFragment, private val type: Int) : (Any?) -> Unit {
        private companion object {
            /**
             * A weak-keyed set shared by all instances that records which views already have a
             * watcher. An entry disappears once its view is garbage-collected, so a recreated view
             * gets a fresh watcher.
             */
            private val watchedViews: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
        }
        override fun invoke(callback: Any?) {
            when (type) {
                0 -> ((callback as Resource<*>).getContentIfNotHandled() as DataResponse?)?.let {
                        ticketListFragment.dismissDialog()
                        val childFragmentManager = ticketListFragment.childFragmentManager
                        // The dialog gets no extra_token, so it shows the passed JSON directly and
                        // does not finish the activity when closed.
                        val dialog = TrackRequestDetailDialog()
                        val bundle = Bundle()
                        bundle.putString(
                            "extra_item",
                            FormDataUtils.toJson(it)
                        )
                        dialog.arguments = bundle
                        dialog.show(
                            childFragmentManager,
                            "TrackRequestDetailDialogFragment"
                        )
                    }
                1 -> ((callback as Resource<*>).getContentIfNotHandled() as ArrayList<TicketItem>?)?.let {
                        ticketListFragment.dismissDialog()
                        // Logged-in users go through trackEvent, and others go through
                        // sendContactUsEvent with the fragment's event attributes. The last number
                        // is 1 here and 0 in the error branch.
                        if (ticketListFragment.callFor == 2) if (SessionManager.isLoggedIn()) TicketListFragment.trackEvent(
                            ticketListFragment, "Track Request",
                            "Retrieved request details successfully",
                            1
                        ) else ticketListFragment.sendContactUsEvent(
                            "Track Request",
                            "Retrieved request details successfully",
                            1,
                            TicketListFragment.getEventAttributes(
                                ticketListFragment
                            )
                        )
                        // Search watchers are attached only for logged-in users. Each view gets its
                        // watcher once, so repeated loads do not stack watchers.
                        if (SessionManager.isLoggedIn()) {
                            val autoCompleteView = ticketListFragment.binding!!.searchContainer.autoCompleteTextView
                            if (watchedViews.add(autoCompleteView)) autoCompleteView.addTextChangedListener(
                                AutoCompleteWatcher(ticketListFragment)
                            )
                            // The set key is the field's rootView when it has one, and otherwise
                            // the field itself.
                            ticketListFragment.searchField?.let { field ->
                                if (watchedViews.add(field.rootView ?: field)) field.addTextChangedListener(SearchFieldWatcher(ticketListFragment))
                            }
                        }
                        // The list is cleared and refilled in place, so any holder of the
                        // filteredForms reference, such as a TrackRequestFilter result, sees the
                        // new tickets.
                        ticketListFragment.filteredForms.clear()
                        ticketListFragment.filteredForms.addAll(it)
                        TicketListFragment.showFilteredRequests(
                            ticketListFragment,
                            it
                        )
                    }
                else -> {
                    ((callback as Resource<*>).getContentIfNotHandled() as ApiErrorDetails?)?.let { errorDetails ->
                            ticketListFragment.dismissDialog()
                            if (ticketListFragment.callFor == 2) if (SessionManager.isLoggedIn()) TicketListFragment.trackEvent(
                                ticketListFragment,
                                "Track Request",
                                "Failed to retrieve request details",
                                0
                            ) else ticketListFragment.sendContactUsEvent(
                                "Track Request",
                                "Failed to retrieve request details",
                                0,
                                TicketListFragment.getEventAttributes(
                                    ticketListFragment
                                )
                            )
                            // requireActivity throws if the fragment is no longer attached when
                            // the error arrives.
                            UiHelper.showAlertDialog(errorDetails.message, ticketListFragment.requireActivity())
                    }
                }
            }
        }
    }
