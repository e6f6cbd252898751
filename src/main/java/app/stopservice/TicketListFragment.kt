/*
 * Screen for tracking service requests by ticket number, which also lists a signed-in user's saved
 * requests. onViewCreated loads the Common and ContactUs labels, setupForm wires the number field,
 * buttons and list, and trackRequest and loadRequests post network requests through the view
 * model's repository. Results come back on the three LiveData streams registered in
 * observeViewModel. The companion's showFilteredRequests sorts a ticket list and puts it in the
 * RecyclerView, and its event helpers log analytics under "Contact Us".
 */
package app.stopservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.fragment.app.viewModels
import app.adapters.DelegationAdapter
import app.base.BaseFragment
import app.base.LambdaObserver
import app.base.ToolbarConfig
import app.binding.FragmentNotificationBinding
import app.billing.budget.ResultCallbackLambda
import billing.history.HistoryComparator
import app.contactrepository.ContactUsUrls
import app.contactviewmodel.TicketListViewModel
import app.delegation.AdapterDelegatesManager
import app.font.FormField
import app.labelloader.LabelLoader
import app.common.ChannelRole
import app.common.ChannelType
import app.lambdas.ItemClickLambda
import app.adapterdelegate.DelegatedAdapter
import app.ticketdelegates.TicketListItem
import app.tickets.Ticket
import app.user.SCMUser
import app.utils.CommonExtensions
import app.util.SessionManager
import com.pelnelio.scm.application.R
import java.util.ArrayList
import java.util.HashMap

class TicketListFragment : BaseFragment() {
    var binding: FragmentNotificationBinding? = null
    val viewModel: TicketListViewModel by viewModels()
    /**
     * Defaults to 1 and is replaced in onCreate by the CALL_FOR argument when one is given.
     */
    var callFor = 1
    val dismissible = true
    var autoCompleteField: AutoCompleteTextView? = null
    var searchField: FormField? = null

    val filteredForms = ArrayList<app.ticket.TicketItem>()

    override fun getBottomSheetConfig(): ToolbarConfig? {
        // A fragment nested in another fragment gets no bottom-sheet toolbar.
        if (this.parentFragment != null) return null
        val title = formatResourceStrings(R.string.mobile_LBL_save_request, R.string.mobile_LBL_save_request_desc)
        return if (!SessionManager.isLoggedIn()) {
            createToolbarDialog(title)
        } else {
            // Signed-in users get a selection dialog with no options, made dismissible through the
            // dismissible field.
            val config = createSelectionDialog(
                title,
                ArrayList(),
                true
            ).apply { isDismissible = dismissible }
            config
        }
    }

    fun logContactUsEvent(action: String, label: String, value: Int, extras: HashMap<String, String>) {
        logEvent("Contact Us", "Contact Us", action, label, SessionManager.getUserType(), value, extras)
    }

    fun trackRequest(ticketNumber: String) {
        hideKeyboard()
        val repository = viewModel.getRepository()
        val map = HashMap<String, String>()
        // The uuid is sent only for a signed-in user; a signed-in session without a user object
        // sends it empty.
        if (SessionManager.isLoggedIn()) {
            val user: SCMUser? = SessionManager.getUser()
            map["uuid"] = CommonExtensions.nullToEmpty(user?.uuid)
        }
        map["ticketNumber"] = ticketNumber
        repository.makeNetworkRequest(ContactUsUrls.TRACK_REQUEST_DETAIL_URL, "TRACK_REQUEST_DETAIL", map)
    }

    /** The request detail of the typed ticket number (the track form's button). */
    fun loadRequestDetail(ticketNumber: String) = trackRequest(ticketNumber)

    /** The track form's number field, whose error holder the guest check validates. */
    val savedFormData: FormField? get() = searchField

    /** The contact-us event with the extra attributes given (the tracker's results). */
    fun sendContactUsEvent(action: String, label: String, value: Int, extras: HashMap<String, String>) =
        logContactUsEvent(action, label, value, extras)

    /** A signed-in user's requests (TRACK_REQUEST_LIST), shown through the savedRequestsData observer. */
    fun loadRequests() {
        // Without a stored user nothing is requested and no progress indicator is shown.
        val user: SCMUser = SessionManager.getUser() ?: return
        showProgress()
        viewModel.getRepository().makeNetworkRequest(
            ContactUsUrls.TRACK_REQUEST_LIST_URL, "TRACK_REQUEST_LIST", hashMapOf("uuid" to user.uuid)
        )
    }

    /**
     * The labels are loaded: the ticket number field gets its check and the Submit / Clear buttons,
     * the list its layout; a signed-in user's requests are fetched.
     */
    fun setupForm() {
        // Returns quietly when the view is already destroyed, because the binding is cleared in
        // onDestroyView.
        val binding = binding ?: return
        autoCompleteField = binding.searchInput
        searchField = FormField(requireContext(), binding.searchInputLayout).apply {
            // The ticket number is required, with the service-ticket-required text as its error
            // message.
            addValidationRules(validation2.RequiredFieldRule(getString(com.pelnelio.scm.R.string.service_ticket_required), true))
        }
        binding.btnSubmit.setOnClickListener(SavedFormsClickListener(this, 0))
        binding.btnClear.setOnClickListener(SavedFormsClickListener(this, 1))
        binding.recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
        // Guests see only the track form; their request list is not fetched.
        if (SessionManager.isLoggedIn()) loadRequests()
    }

    override fun observeViewModel() {
        // Each stream gets its own TrackRequestResultCallback, with modes 0, 1 and 2 for track
        // results, saved requests and errors.
        viewModel.trackRequestData.observe(this, LambdaObserver(29, TrackRequestResultCallback(this, 0)))
        viewModel.savedRequestsData.observe(this, LambdaObserver(29, TrackRequestResultCallback(this, 1)))
        viewModel.errorData.observe(this, LambdaObserver(29, TrackRequestResultCallback(this, 2)))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNotificationBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hideKeyboard()
        LabelLoader.load(
            getMainViewModel(),
            listOf(
                Pair(ChannelType.Common, ChannelRole.None),
                Pair(ChannelType.ContactUs, ChannelRole.None)
            ),
            ResultCallbackLambda(this, 20)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle or key keeps the current value of 1.
        callFor = arguments?.getInt("com.pelnelio.scm.CALL_FOR", callFor) ?: callFor
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view references are dropped so the fragment holds no destroyed views; setupForm and
        // the click listeners depend on these being non-null.
        binding = null
        autoCompleteField = null
        searchField = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    companion object {

        @JvmStatic
        fun sendContactUsEvent(
            fragment: TicketListFragment,
            action: String,
            label: String,
            value: Int
        ) {
            // Every helper below ends here with an empty extras map.
            fragment.logContactUsEvent(action, label, value, HashMap())
        }

        @JvmStatic
        fun trackEvent(fragment: TicketListFragment, action: String, label: String, value: Int) =
            sendContactUsEvent(fragment, action, label, value)

        @JvmStatic
        fun trackEvent(fragment: TicketListFragment, action: String) = sendContactUsEvent(fragment, action, "", 1)

        @JvmStatic
        fun logPopupEvent(fragment: TicketListFragment, action: String, label: String) =
            sendContactUsEvent(fragment, action, label, 1)

        @JvmStatic
        fun getEventAttributes(fragment: TicketListFragment): HashMap<String, String> = buildExtraAttributes(fragment)

        @JvmStatic
        fun buildExtraAttributes(fragment: TicketListFragment): HashMap<String, String> {
            val hashMap = HashMap<String, String>()
            hashMap["attribute7"] = ""
            hashMap["attribute8"] = ""
            hashMap["attribute9"] = ""
            val user: SCMUser? = SessionManager.getUser()
            // The customer id is stringified, so a missing user or id gives the text "null"; the
            // other attributes are always empty.
            hashMap["attribute10"] = user?.customerId.toString()
            hashMap["attribute11"] = ""
            hashMap["attribute12"] = ""
            return hashMap
        }

        @JvmStatic
        fun showFilteredRequests(
            fragment: TicketListFragment,
            tickets: ArrayList<Ticket>
        ) {
            // Lists of 0 or 1 tickets need no sort. The input list is sorted in place.
            if (tickets.size > 1) {
                tickets.sortWith(HistoryComparator(12))
            }
            val objects = ArrayList<Any>()
            if (tickets.size > 0) {
                val binding = fragment.binding
                // 8 is View.GONE and 0 is View.VISIBLE: the empty-list text shows only when there
                // are no tickets.
                binding!!.noDataText.visibility = 8
                for (next in tickets) {
                    objects.add(TicketListItem(next, false))
                }
            } else {
                val binding2 = fragment.binding
                binding2!!.noDataText.visibility = 0
            }
            val binding3 = fragment.binding
            val nBinding = binding3!!
            // A new adapter is built on every call, with the ticket delegate registered for view
            // type 1, and it replaces the list's previous adapter.
            val delegatesManager = AdapterDelegatesManager()
            delegatesManager.addDelegate(1, DelegatedAdapter(ItemClickLambda(fragment, 20)))
            val adapter = DelegationAdapter(objects, delegatesManager)
            nBinding.recyclerView.adapter = adapter
        }
    }
}
