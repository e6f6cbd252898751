/*
 * Shows the user's saved requests as tickets and lets one be opened or deleted. Requests go out
 * through the view model or its repository; replies come back as LiveData observed in
 * observeViewModel, each handled by a ContactUsCallback whose number picks the case (1 delete, 2
 * detail, 3 list, 4 account). The view binding exists only between onCreateView and onDestroyView,
 * so binding-based methods such as showItems must run while the view is alive. Modules for the
 * screen are fetched once the view exists, and their result goes to ActionCallback kind 18.
 */
package app.stopservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.fragment.app.viewModels
import app.adapterdelegate.DelegatedAdapter
import app.adapterdelegate.ModuleData
import app.base.BaseFragment
import app.base.FunctionObserver
import app.base.ToolbarConfig
import app.common.ChannelRole
import app.common.ChannelType
import app.contactsupport.ContactSupportViewModel
import app.font.FormField
import app.registration.ui.FieldAdapter
import app.util.SessionManager
import audit.AuditLogger
import app.databinding.DeviceBinding
import app.ticket.TicketItem
import payments.FragmentHolder
import app.action.ActionCallback
import app.adapter.AdapterDelegates

/**
 * Plugs into forms.SavedFormsFragment by overriding its openForm and deleteForm hooks with a
 * ticket fetch and a delete request.
 */
class ContactUsFragment : forms.SavedFormsFragment(){

    private var _binding: DeviceBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    val binding get() = _binding!!
    var searchText = ""
    private val viewModel: ContactSupportViewModel by viewModels()
    var contactSearch: FormField? = null
    var categoryDropdown: AutoCompleteTextView? = null
    /**
     * Defaults to 1 unless the arguments carry "com.pelnelio.scm.CALL_FOR".
     */
    var callForType = 1


    /**
     * A toolbar config is made only for a top-level fragment; nested in a parent it returns null.
     * Logged-out users get a plain toolbar dialog with the title, logged-in users a selection
     * dialog with an empty item list.
     */
    override fun getBottomSheetConfig(): ToolbarConfig? {
        return if (this.getParentFragment() == null) {
            val title =
                formatResourceStrings(2131953931, 2131953933);
            if (!SessionManager.isLoggedIn()) {
                createToolbarDialog(title);
            } else {
                val config = createSelectionDialog(title, ArrayList(), true);
                // showHeader is a fixed true, so the logged-in toolbar always enables its left
                // item.
                config.leftItemEnabled = showHeader;
                config
            }
        } else null;
    }

    val items = ArrayList<TicketItem>()
    private val showHeader = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The current value is passed as the fallback, so missing arguments or a missing key keep
        // callForType at 1.
        arguments?.let {
            callForType = it.getInt(
                "com.pelnelio.scm.CALL_FOR",
                callForType
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = DeviceBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment, which may outlive its view, from holding
        // the destroyed view hierarchy.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Already cleared in onDestroyView, so the binding does not outlive the view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hideKeyboard()

        // Two channels are requested, Common and ContactUs, both with role None.
        val moduleMapping = listOf(
            Pair(ChannelType.Common, ChannelRole.None),
            Pair(ChannelType.ContactUs, ChannelRole.None)
        )
        AuditLogger.fetchModules(mainViewModel, moduleMapping, ActionCallback(this, 18)
        )
    }

        /**
         * Only starts the fetch; the detail comes back later through savedRequestDetailData.
         */
        fun submitTicketNumber(ticketNumber: String) {
            hideKeyboard()
            viewModel.repository.fetchTicketDetail(ticketNumber, null)
        }

        /**
         * Builds a fresh adapter on every call instead of updating the old one: each ticket
         * becomes a ModuleData flagged true under view type 1, drawn by a DelegatedAdapter with
         * FragmentHolder kind 20. An empty list shows tvNoData and still sets an adapter with no
         * rows; a non-empty one hides tvNoData.
         */
        fun showItems(values: ArrayList<TicketItem>) {
            val data = ArrayList<ModuleData>()
            if (values.size > 0) {
                binding.tvNoData.setVisibility(View.GONE)
                for (item in values) {
                    data.add(ModuleData(item, true))
                }
            } else {
                binding.tvNoData.setVisibility(View.VISIBLE)
            }
            val delegates = AdapterDelegates()
            delegates.addDelegate(
                1,
                DelegatedAdapter(FragmentHolder(this, 20))
            )
            binding.rvList.setAdapter(
                FieldAdapter(
                    data,
                    delegates
                )
            )
        }

        /**
         * Logs under category and screen "Contact Us" with the value of
         * SessionManager.generateSessionId(), a fixed 1 and an empty extra map.
         */
        fun trackContactUsEvent(event: String, eventDetail: String) {
            val info = HashMap<String, Any>()
            trackEvent(
                "Contact Us",
                "Contact Us",
                event,
                eventDetail,
                SessionManager.generateSessionId(),
                1,
                info
            )

        }

        /**
         * Same as trackContactUsEvent with the event fixed to "Saved Forms".
         */
        fun trackSavedFormsEvent(eventDetail: String) {
            val info = HashMap<String, Any>()
            trackEvent(
                "Contact Us",
                "Contact Us",
                "Saved Forms",
                eventDetail,
                SessionManager.generateSessionId(),
                1,
                info
            )
        }

        /**
         * Observers are bound to the fragment itself as lifecycle owner, not to its view, and all
         * use FunctionObserver kind 22; only the ContactUsCallback number differs.
         */
        override fun observeViewModel() {
            viewModel.deleteSavedRequestData.observe(this, FunctionObserver(22, ContactUsCallback(this, 1)))

            viewModel.savedRequestDetailData.observe(this, FunctionObserver(22, ContactUsCallback(this, 2)))

            viewModel.savedRequestListData.observe(this, FunctionObserver(22, ContactUsCallback(this, 3)))

            viewModel.accountData.observe(this, FunctionObserver(22, ContactUsCallback(this, 4)))


        }


    /** A saved request's row (FragmentHolder kind 20): its detail is fetched, which opens the form with it (ContactUsCallback 2). */
    override fun openForm(id: String) = submitTicketNumber(id)

    /** Deletes the saved request [item] (DELETE_SAVED_REQUEST); the answer reaches ContactUsCallback 1. */
    override fun deleteForm(item: forms.SavedForm) {
        // Progress is shown before the request goes out. The uuid falls back through orEmpty when
        // there is no login data, and the item's id is sent as ticketNumber.
        showProgress()
        viewModel.repository.makePostRequest(app.request.ApiEndpoints.DELETE_SAVED_REQUEST, "DELETE_SAVED_REQUEST",
            mapOf("uuid" to SessionManager.getLoginData()?.uuid.orEmpty(), "ticketNumber" to item.id))
    }

    /** The user's saved requests (SAVED_REQUEST_LIST); they reach showItems through ContactUsCallback 3. */
    fun loadSavedRequests() {
        showProgress()
        viewModel.loadSavedRequests()
    }

    /**
     * Static entry points for callers holding only a fragment. The cast in showItems is unchecked,
     * so a list of other element types is not rejected here; a mismatch surfaces only when an
     * element is read as TicketItem.
     */
    companion object {
        /** The ticket list that app.stopservice.OptionFilterTask filtered (SwitchRunnable kind 9). */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun showItems(fragment: ContactUsFragment, values: java.util.ArrayList<*>) =
            fragment.showItems(values as ArrayList<TicketItem>)

        /** The saved-forms event with [label] (the static form the saved-form callbacks call). */
        @JvmStatic
        fun trackSavedFormsEvent(fragment: ContactUsFragment, label: String) = fragment.trackSavedFormsEvent(label)
    }
}
