package app.stopservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.model.MeterSummary
import app.base.BaseFragment
import app.base.ViewClickHandler
import app.dispatch2.CallbackDispatcher
import app.error2.ApiErrorDetails
import app.font.FormField
import app.result.Resource
import app.service.viewmodel.ServiceViewModel
import app.util.SessionManager
import app.util.UiHelper
import com.pelnelio.scm.R

/**
 * The service request tracker: the user's start, stop and transfer requests, or with
 * "com.pelnelio.scm.IS_FOR_SAVED_FORMS" their saved (unsent) forms. A signed-in user's requests
 * load at once; a guest finds a request by building number, zip code and last name. Each row's
 * menu views a request, and for saved forms edits (reopens the flow) or deletes it.
 */
class ServicesOverviewFragment : BaseFragment(), RequestSelectionListener {

    private val serviceViewModel: ServiceViewModel by viewModels()
    private val requests = ArrayList<MeterSummary>()
    private var adapter: RequestTrackerAdapter? = null
    private var emptyText: TextView? = null
    private var isForSavedForms = false
    var selectedRequest: MeterSummary? = null
    var buildingNumberInput: FormField? = null
    var zipCodeInput: FormField? = null
    var lastNameInput: FormField? = null
    private var lastSearch: Map<String, Any?> = emptyMap()

    fun getViewModel(): ServiceViewModel = serviceViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isForSavedForms = arguments?.getBoolean("com.pelnelio.scm.IS_FOR_SAVED_FORMS", false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_services_overview, container, false)
        emptyText = view.findViewById(R.id.tv_no_requests)
        val list = view.findViewById<RecyclerView>(R.id.rv_service_requests)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        adapter = RequestTrackerAdapter(requireActivity(), { item -> (item as? MeterSummary)?.let { onRequestAction("View", it) } }, requests, this, isForSavedForms)
        list.adapter = adapter
        val search = view.findViewById<View>(R.id.ll_request_search)!!
        if (SessionManager.isLoggedIn()) {
            search.visibility = View.GONE
        } else {
            buildingNumberInput = FormField(requireActivity(), view.findViewById<android.widget.EditText>(R.id.input_building_number)!!)
            zipCodeInput = FormField(requireActivity(), view.findViewById<android.widget.EditText>(R.id.input_zip_code)!!)
            lastNameInput = FormField(requireActivity(), view.findViewById<android.widget.EditText>(R.id.input_last_name)!!)
            view.findViewById<View>(R.id.btn_search_requests)!!.setOnClickListener {
                hideKeyboard()
                CallbackDispatcher(this, 19).onUpdate(ArrayList<Any>())
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        serviceViewModel.requestTrackerData.observe(viewLifecycleOwner, FunctionObserver(0) { result ->
            dismissDialog()
            showRequests(((result as Resource<*>).data as? List<*>)?.filterIsInstance<MeterSummary>().orEmpty())
        })
        serviceViewModel.searchServiceOrder.observe(viewLifecycleOwner, FunctionObserver(1) { result ->
            dismissDialog()
            val found = (result as Resource<*>).data as? MeterSummary
            showRequests(if (found == null || found.serviceId.isEmpty()) emptyList() else listOf(found))
        })
        serviceViewModel.deleteServiceOrderResult.observe(viewLifecycleOwner, FunctionObserver(2) {
            dismissDialog()
            selectedRequest?.let { deleted -> requests.remove(deleted) }
            selectedRequest = null
            showRequests(ArrayList(requests))
        })
        serviceViewModel.errorLiveData.observe(viewLifecycleOwner, FunctionObserver(3) { result ->
            dismissDialog()
            val error = (result as Resource<*>).data as? ApiErrorDetails ?: return@FunctionObserver
            UiHelper.showAlertDialog(
                error.message, requireActivity(),
                positiveText = getString(R.string.service_request_retry),
                positiveListener = ViewClickHandler(27, this, error),
                negativeText = getString(R.string.service_request_close)
            )
        })
        if (SessionManager.isLoggedIn()) {
            handleAction("GET_REQUEST_TRACKER_DATA")
        }
    }

    /** Shows the requests of this tab: saved forms, or the sent requests. */
    private fun showRequests(list: List<MeterSummary>) {
        requests.clear()
        requests.addAll(list.filter { it.isEditable == isForSavedForms })
        adapter?.notifyDataSetChanged()
        emptyText?.visibility = if (requests.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Finds a guest's request by its building number, zip code and last name. */
    fun searchServiceOrders(buildingNumber: String, zipCode: String, lastName: String) {
        lastSearch = hashMapOf("buildingNumber" to buildingNumber, "zipCode" to zipCode, "lastName" to lastName)
        handleAction("SEARCH_SERVICE_ORDER")
    }

    /** Sends (again) the request of [tag]: the tracker list, the guest search or the pending delete. */
    fun handleAction(tag: String?) {
        when (tag) {
            "GET_REQUEST_TRACKER_DATA" -> {
                showProgress()
                serviceViewModel.fetchRequestTracker()
            }
            "SEARCH_SERVICE_ORDER" -> {
                showProgress()
                serviceViewModel.searchServiceOrders(lastSearch)
            }
            "DELETE_SERVICE_ORDER" -> selectedRequest?.let { ViewClickHandler(26, this, it).onClick(requireView()) }
        }
    }

    override fun onRequestAction(action: String, request: MeterSummary) {
        when (action) {
            "View" -> ServiceRequestDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("extra_item", request.jsonObject.toString())
                    putBoolean("extra_is_saved_form", isForSavedForms)
                }
            }.show(childFragmentManager, "ServiceRequestDetailDialogFragment")
            "Edit" -> {
                val moduleId = when (request.serviceType) {
                    "T" -> "TRANSFER_SERVICE"
                    "SP" -> "STOP_SERVICE"
                    else -> "START_SERVICE"
                }
                val args = Bundle()
                args.putString("SAVE_FORM_DETAILS", request.jsonObject.toString())
                UiHelper.startModuleActivity(requireContext(), moduleId, args)
            }
            "Delete" -> UiHelper.showAlertDialog(
                getString(R.string.service_request_delete_confirm), requireActivity(),
                positiveText = getString(R.string.service_request_delete),
                positiveListener = ViewClickHandler(26, this, request),
                negativeText = getString(R.string.service_request_close)
            )
        }
    }

    override fun logEvent(categoryId: String, logActionId: String, action: String, label: String) {
        trackEvent(categoryId, logActionId, label, action, SessionManager.generateSessionId(), 1, HashMap())
    }
}
