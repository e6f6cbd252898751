/*
 * Shows one request ticket as a full-screen dialog made of title and value rows. When extra_token
 * is non-empty, onViewCreated shows a loader and asks ContactSupportViewModel for the ticket,
 * which then arrives in handleResult. Otherwise it parses the extra_item JSON into a DataResponse
 * and fills the rows at once. populateDetails clears the container, adds one row per ticket field
 * through addDetailRow, then logs an analytics event. A dialog opened with a token also logs a
 * close event on destroy and finishes its host activity.
 */
package app.stopservice

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import app.base.AppBaseFragment
import app.base.FunctionObserver
import app.base.ToolbarConfig
import app.binding.AccountMapper
import app.context.CommonUtils
import app.contactsupport.ContactSupportViewModel
import app.databinding.DialogProgressBinding
import resources.ResourceUtils
import app.result.Resource
import app.ticket.DataResponse
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.reformatDate
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.gson.Gson
import com.pelnelio.scm.R
import app.error2.ApiErrorDetails

class TrackRequestDetailDialog : AppBaseFragment() {
    var headerTitle: String = ""
    var ticket: DataResponse? = null
    /**
     * When non-empty, the ticket is fetched by this token, and the host activity is finished when
     * the dialog is destroyed.
     */
    var requestToken: String? = null
    var binding: DialogProgressBinding? = null
    val placesClient: PlacesClient by lazy { Places.createClient(CommonUtils.getAppContext()) }
    private val viewModel: ContactSupportViewModel by viewModels()

    fun populateDetails() {
        // Clearing first means a second call, such as the one after a fetched ticket arrives,
        // replaces the rows instead of adding to them. With a null ticket the container stays
        // empty, but the event is still logged with an empty ticket number.
        binding!!.progressDialogParent.removeAllViews()
        ticket?.let {
            // the header label is resolved but not shown
            getValue(2131955567, 2131955569)
            addDetailRow(getValue(2131955555, 2131955557), it.ticketNumber)
            addDetailRow(getValue(2131955561, 2131955563), it.requestType)
            addDetailRow(getValue(2131955546, 2131955548), it.accountNumber)
            addDetailRow(getValue(2131955564, 2131955566), it.status)
            addDetailRow(getValue(2131955549, 2131955551), it.comments)
            // Rewrites createdDate from the yyyy-MM-dd'T'HH:mm:ss form into a full month name, day
            // and year, followed by 12-hour time with AM or PM.
            addDetailRow(
                getValue(2131955558, 2131955560),
                reformatDate(
                    it.createdDate,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "MMMM dd, yyyy | hh:mm aa",
                    true
                )
            )
            addDetailRow(getValue(2131955552, 2131955554), it.description)
        }
        // The final false is ignoreCase, so only the exact {ticketNo} token is replaced. A null
        // ticket or ticket number gives an empty string.
        trackEvent(
            "Track Request", "Clicked on {ticketNo} ticket number.".replace(
                "{ticketNo}",
                AppUtils.getValueOrEmpty(ticket?.ticketNumber),
                false
            )
        )
    }

    fun addDetailRow(title: String, description: String?) {
        // Each row is inflated with a null root, so the layout attributes on the row's own root
        // are not applied. addView then gives the row the container's default params.
        val context = binding!!.progressDialogParent.context
        val detailView =
            LayoutInflater.from(context).inflate(2131558533, null)
        (detailView.findViewById<TextView>(R.id.tvItemTitle))!!.text = title
        (detailView.findViewById<TextView>(R.id.tvItemData))!!.text = description
        binding!!.progressDialogParent.addView(detailView)
    }

    /**
     * Every event goes under the "Contact Us" category, with the user type taken from
     * SessionManager.
     */
    fun trackEvent(action: String, label: String) {
        logAnalyticsEvent(
            "Contact Us",
            "Contact Us",
            action,
            label,
            SessionManager.getUserType(),
            1,
            HashMap()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogStyle(2132017177)
        // Observers are registered in onCreate, before onViewCreated may start the request, so the
        // result already has a listener.
        viewModel.trackRequestDetailData.observe(this, FunctionObserver(28, ::handleResult))
        viewModel.errorResult.observe(this, FunctionObserver(28, ::handleErrorResult))
    }

    /**
     * Does nothing when getContentIfNotHandled yields null. Otherwise it hides the loader, stores
     * the ticket and rebuilds the rows.
     */
    private fun handleResult(callback: Any?) {
        ((callback as Resource<*>).getContentIfNotHandled() as DataResponse?)?.let {
            dismissDialog()
            ticket = it
            populateDetails()
        }
    }


    /**
     * On an ApiErrorDetails payload, hides the loader and shows the error message in an alert on
     * the host activity.
     */
    private fun handleErrorResult(callback: Any?) {
        ((callback as Resource<*>).getContentIfNotHandled() as ApiErrorDetails?)?.let {
            dismissDialog()
            UiHelper.showAlertDialog(it.message, requireActivity())
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView =
            inflater.inflate(2131558678, container, false) as CoordinatorLayout
        binding = DialogProgressBinding.bind(rootView)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
        // Only a dialog opened with a token logs the close and finishes the activity. One opened
        // from an item leaves the activity running.
        if (AppUtils.isNotEmpty(requestToken)) {
            trackEvent(
                "Displayed {ticketNo} ticket details".replace(
                    "{ticketNo}",
                    AppUtils.getValueOrEmpty(ticket?.ticketNumber),
                    false
                ),
                "Closed toggle window"
            )
            requireActivity().finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, once the dialog window exists, to stretch it to full screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.apply {
            headerTitle = getValue(2131953986, 2131953988)
            getValue(2131952335, 2131952336)
            getValue(2131952301, 2131952302)
            getValue(2131955567, 2131955569)
            requestToken = getString("extra_token", "")
            // extra_item defaults to "{}". Any exception from the Gson call is printed and leaves
            // item null.
            val strItem: String = getString("extra_item", "{}")
            var item: Any? = null
            try {
                if (!AppUtils.isEmpty(strItem)) item =
                    Gson().c(DataResponse::class.java, strItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A null item passes this cast, so a missing or failed parse leaves ticket null and
            // the detail list empty.
            ticket = item as DataResponse?
        }

        val toolbarConfig = ToolbarConfig(view.context).apply {
            // Dismissing with state loss allowed lets the close button work even after the
            // fragment's state has been saved.
            setLeftItem(
                ResourceUtils.getString(2131956273, "getString(...)"),
                { dismissAllowingStateLoss() },
                1,
                FormDataUtils.getStringResource(2131956046)
            )
            setCenterText(2, headerTitle)
            setToolbarAccessibilityText(headerTitle)
        }
        // Casting context to Activity requires the fragment to be attached to an activity.
        AccountMapper.setupToolbar(context as Activity, toolbarConfig, view)

        if (AppUtils.isNotEmpty(requestToken)) {
            showLoading()
            viewModel.getTrackRequestDetail(AppUtils.getValueOrEmpty(requestToken))
        } else {
            populateDetails()
        }

    }

    /** The label of [key] in the user's language, [fallback] when it has none. */
    fun getValue(key: Int, fallback: Int): String = app.util4.StringResolver.resolve(key, fallback)
}
