package app.stopservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.account.model.MeterSummary
import app.base.AppBaseFragment
import app.service.viewmodel.ServiceViewModel
import app.util.AppUtils
import app.util.SessionManager
import com.pelnelio.scm.R
import org.json.JSONObject

/**
 * Shows one service request (start, stop or transfer) full screen: its number, type, status,
 * dates and address, with Edit (a saved form reopens in its flow) and Delete (saved forms only).
 * The request comes as JSON in "extra_item", or is looked up by "extra_token" (a deep link).
 */
class ServiceRequestDetailFragment : AppBaseFragment() {

    val viewModel: ServiceViewModel by viewModels()
    var requestDetails: MeterSummary? = null
    private var requestToken: String? = null
    private var isSavedForm = false
    private var detailRows: LinearLayout? = null
    private var editButton: View? = null
    private var deleteButton: View? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        requestToken = arguments?.getString("extra_token")
        isSavedForm = arguments?.getBoolean("extra_is_saved_form", false) ?: false
        arguments?.getString("extra_item")?.let {
            requestDetails = android.support.v4.media.session.b_2.m(JSONObject(it))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_service_request_detail, container, false)
        detailRows = view.findViewById(R.id.ll_request_details)
        editButton = view.findViewById(R.id.btn_edit_request)
        deleteButton = view.findViewById(R.id.btn_delete_request)
        view.findViewById<View>(R.id.btn_close_request)!!.setOnClickListener(ServiceClickListener(this, 0))
        editButton?.setOnClickListener(ServiceClickListener(this, 2))
        deleteButton?.setOnClickListener(ServiceClickListener(this, 3))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.searchServiceOrder.observe(viewLifecycleOwner, FunctionObserver(0, ServiceResultObserver2(this, 0)))
        viewModel.deleteServiceOrderResult.observe(viewLifecycleOwner, FunctionObserver(1, ServiceResultObserver2(this, 1)))
        viewModel.errorLiveData.observe(viewLifecycleOwner, FunctionObserver(2, ServiceResultObserver2(this, 2)))
        val token = requestToken
        if (requestDetails == null && !token.isNullOrEmpty()) {
            showLoading()
            viewModel.searchServiceOrders(hashMapOf("requestToken" to token, "saveForm" to isSavedForm))
        } else {
            bindRequestDetails()
        }
    }

    fun hideLoader() = dismissProgress()

    /** The label under [key], or the text of [fallback] when the key has none. */
    fun formatStrings(key: Int, fallback: Int): String = getCombinedString(key, fallback)

    /** Fills the rows from requestDetails; Edit and Delete show only for a saved form. */
    fun bindRequestDetails() {
        val request = requestDetails ?: return
        val rows = detailRows ?: return
        rows.removeAllViews()
        addRow(rows, getString(R.string.service_request_number), request.requestId)
        addRow(rows, getString(R.string.service_request_type), requestTypeLabel(request.serviceType))
        addRow(rows, getString(R.string.service_request_status), request.status)
        addRow(rows, getString(R.string.service_request_submitted),
            app.util.DateUtils.convertDate(request.createdDate, "yyyy-MM-dd'T'HH:mm:ss", app.util.FormDataUtils.getDatePattern() + " | hh:mm aa", true))
        addRow(rows, getString(R.string.service_request_account), AppUtils.nullToEmpty(request.accountNumber))
        addRow(rows, getString(R.string.service_request_address), request.serviceAddress)
        val saved = request.isEditable || isSavedForm
        editButton?.visibility = if (saved) View.VISIBLE else View.GONE
        deleteButton?.visibility = if (saved) View.VISIBLE else View.GONE
    }

    private fun requestTypeLabel(type: String): String = when (type) {
        "ST" -> getString(R.string.service_request_type_start)
        "SP" -> getString(R.string.service_request_type_stop)
        "T" -> getString(R.string.service_request_type_transfer)
        else -> type
    }

    private fun addRow(rows: LinearLayout, label: String, value: String) {
        if (value.isEmpty()) return
        val row = layoutInflater.inflate(R.layout.item_service_request_detail_row, rows, false)
        row.findViewById<TextView>(R.id.tv_detail_label)!!.text = label
        row.findViewById<TextView>(R.id.tv_detail_value)!!.text = value
        rows.addView(row)
    }

    /** Leaves the screen: dismisses the dialog. */
    fun navigateBack() {
        dismissAllowingStateLoss()
    }

    companion object {
        /** Logs that the details of the request were closed. */
        @JvmStatic
        fun setupHeader(owner: ServiceRequestDetailFragment) {
            val request = owner.requestDetails
            sendAnalyticsEvent(
                owner, "Services", "Services Overview",
                "Closed request details " + AppUtils.nullToEmpty(request?.requestId),
                "", if (SessionManager.isLoggedIn()) "PostLogin" else "PreLogin", 1
            )
        }
    }
}
