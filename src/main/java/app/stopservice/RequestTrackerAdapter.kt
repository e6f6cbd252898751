/*
 * Lists service requests (transfer, start and stop) in a RecyclerView, one card each.
 * onCreateViewHolder inflates the card, looks up every required child view, and wraps them in a
 * binding held by a view holder that also keeps this adapter. onBindViewHolder casts each list
 * entry to the request model and fills the card with localized labels, the account number,
 * submission time, request type and status. A tap on the card's arrow is handed to a
 * ViewClickHandler with the adapter and the request, and menu choices reach the
 * RequestSelectionListener through onMenuItemSelected.
 */
package app.stopservice

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.base.ViewClickHandler
import app.account.model.MeterSummary as RequestTrackerItem
import androidx.core.content.ContextCompat
import app.util4.StringResolver
import app.ui.RequestTrackerItemBinding
import app.util.AppUtils
import app.util.DateUtils
import app.utils.ItemClickCallback
import app.util.FormDataUtils
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.application.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView
import java.util.ArrayList

class RequestTrackerAdapter(
    val context: FragmentActivity,
    callback: ItemClickCallback,
    val requestTrackerList: ArrayList<*>,
    val itemSelectedListener: RequestSelectionListener,
    val readOnly: Boolean
) : RecyclerView.Adapter<RequestTrackerViewHolder>() {

    /**
     * Copied onto selectedCallback each time a row is bound.
     */
    val callbacks: ItemClickCallback = callback
    var selectedCallback: ItemClickCallback? = null
    val inflater: LayoutInflater = LayoutInflater.from(context)

    /** Where the adapter logs its menu events. */
    val responseListener: RequestSelectionListener?
        get() = itemSelectedListener

    /** A choice of the arrow menu: its key ("View", "Edit" or "Delete") goes to the listener with the request. */
    fun onMenuItemSelected(item: app.menu.MenuItem, request: RequestTrackerItem) {
        itemSelectedListener.onRequestAction(item.action, request)
    }

    override fun getItemCount(): Int {
        return requestTrackerList.size
    }

    override fun onBindViewHolder(holder: RequestTrackerViewHolder, position: Int) {
        // The list is untyped, so every entry must be a RequestTrackerItem or this cast throws
        // ClassCastException.
        val item = requestTrackerList[position] as RequestTrackerItem
        // The holder's owner is the adapter that created it, which is this adapter here.
        val adapter = holder.owner
        adapter.selectedCallback = callbacks
        val serviceType = item.serviceType
        // Unknown service types get an empty request-type label.
        val requestType: String = when (serviceType) {
            "T" -> StringResolver.getLabel(R.string.mobile_LBL_transfer_service, R.string.mobile_LBL_transfer_service_desc)
            "ST" -> StringResolver.getLabel(R.string.mobile_LBL_start_service, R.string.mobile_LBL_start_service_desc)
            "SP" -> StringResolver.getLabel(R.string.mobile_LBL_stop_service, R.string.mobile_LBL_stop_service_desc)
            else -> ""
        }

        // Start-service requests ("ST") show the new account number, while transfer and stop
        // ("SP") requests show the existing one; unknown types show an empty value.
        val accountNumber = when (item.serviceType) {
            "T" -> AppUtils.nullToEmpty(item.accountNumber?.toString())
            "ST" -> AppUtils.nullToEmpty(item.newAccountNumber?.toString())
            "SP" -> AppUtils.nullToEmpty(item.accountNumber?.toString())
            else -> ""
        }

        with(holder.binding) {
            accountNumberValue.text = accountNumber
            // Converts the server timestamp to the app's date pattern followed by " | " and a
            // 12-hour time with an AM/PM marker.
            submittedTimeValue.text = DateUtils.convertDate(item.createdDate, "yyyy-MM-dd'T'HH:mm:ss", FormDataUtils.getDatePattern() + " | hh:mm aa", true)
            commentsLabel.text = StringResolver.getLabel(R.string.mobile_LBL_rtt_questions_comments, R.string.mobile_LBL_rtt_questions_comments_desc)
            serviceRequestLabel.text = StringResolver.getLabel(R.string.mobile_LBL_rtt_service_request, R.string.mobile_LBL_rtt_service_request_desc)
            submittedTimeLabel.text = StringResolver.getLabel(
                R.string.mobile_LBL_rtt_service_request_submitted_time,
                R.string.mobile_LBL_rtt_service_request_submitted_time_desc
            )
            requestTypeLabel.text = StringResolver.getLabel(R.string.mobile_LBL_rtt_service_request_type, R.string.mobile_LBL_rtt_service_request_type_desc)
            statusValue.text = item.status
            requestTypeValue.text = requestType
            requestIdValue.text = item.requestId
            // The status box is hidden when the status is empty or the adapter is read-only, but
            // its background is still set below.
            if (AppUtils.hasValue(item.status) && !adapter.readOnly) {
                AppUtils.show(llStatus)
            } else {
                AppUtils.hide(llStatus)
            }
            // Only the codes "ASGN" and "WOC" get their own colours; every other code, including a
            // missing one, gets the red shape.
            val background = when (item.statusCode.toString()) {
                "ASGN" -> R.drawable.shape_status_yellow
                "WOC" -> R.drawable.shape_status_green
                else -> R.drawable.shape_status_red
            }
            llStatus.background = ContextCompat.getDrawable(adapter.context, background)
            // A new click handler is set on each bind, so a recycled card always acts on the
            // request it currently shows.
            arrowIcon.setOnClickListener(ViewClickHandler(22, adapter, item))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestTrackerViewHolder {
        // Passing false leaves attaching the card to the RecyclerView, which adds rows itself.
        val inflate = inflater.inflate(R.layout.item_request_tracker_list, parent, false)
        // Id of the required child view that is checked last; reported when it is missing.
        var missingId = 2131362561
        // Each lookup records its id in missingId before checking it; the first lookup that
        // returns null leaves the block with that id stored. Some lookups are not kept, but they
        // still must exist. When all views are found, the return inside the block leaves the
        // method with the holder.
        run {
            val arrowIcon = ViewBindings.findChildViewById<IconTextView>(inflate, 2131362561) ?: return@run
            missingId = 2131362574
            ViewBindings.findChildViewById<IconTextView>(inflate, 2131362574) ?: return@run
            missingId = 2131362578
            ViewBindings.findChildViewById<IconTextView>(inflate, 2131362578) ?: return@run
            missingId = 2131362579
            ViewBindings.findChildViewById<IconTextView>(inflate, 2131362579) ?: return@run
            missingId = 2131362580
            ViewBindings.findChildViewById<IconTextView>(inflate, 2131362580) ?: return@run
            missingId = 2131363001
            val llStatus = ViewBindings.findChildViewById<LinearLayout>(inflate, 2131363001) ?: return@run
            missingId = 2131363344
            ViewBindings.findChildViewById<RelativeLayout>(inflate, 2131363344) ?: return@run
            missingId = 2131363415
            ViewBindings.findChildViewById<RelativeLayout>(inflate, 2131363415) ?: return@run
            missingId = 2131363446
            ViewBindings.findChildViewById<RelativeLayout>(inflate, 2131363446) ?: return@run
            missingId = 2131363447
            ViewBindings.findChildViewById<RelativeLayout>(inflate, 2131363447) ?: return@run
            missingId = 2131363890
            val accountNumberValue = ViewBindings.findChildViewById<SCMTextView>(inflate, 2131363890) ?: return@run
            missingId = 2131363891
            val serviceRequestLabel = ViewBindings.findChildViewById<SCMTextView>(inflate, 2131363891) ?: return@run
            missingId = 2131363904
            val requestIdValue = ViewBindings.findChildViewById<SCMTextView>(inflate, 2131363904) ?: return@run
            missingId = 2131363905
            val requestTypeLabel = ViewBindings.findChildViewById<SCMTextView>(inflate, 2131363905) ?: return@run
            missingId = 2131363913
            val submittedTimeValue = ViewBindings.findChildViewById<SCMTextView>(inflate, 2131363913) ?: return@run
            missingId = 2131363914
            val submittedTimeLabel = ViewBindings.findChildViewById<SCMTextView>(inflate, 2131363914) ?: return@run
            missingId = 2131363916
            val commentsLabel = ViewBindings.findChildViewById<SCMTextView>(inflate, 2131363916) ?: return@run
            missingId = 2131363917
            val requestTypeValue = ViewBindings.findChildViewById<SCMTextView>(inflate, 2131363917) ?: return@run
            missingId = 2131363997
            val statusValue = ViewBindings.findChildViewById<SCMTextView>(inflate, 2131363997) ?: return@run
            // The inflated root must be a MaterialCardView, or this cast throws.
            return RequestTrackerViewHolder(
                this,
                RequestTrackerItemBinding(
                    inflate as MaterialCardView,
                    arrowIcon,
                    llStatus,
                    accountNumberValue,
                    serviceRequestLabel,
                    requestIdValue,
                    requestTypeLabel,
                    submittedTimeValue,
                    submittedTimeLabel,
                    commentsLabel,
                    requestTypeValue,
                    statusValue
                )
            )
        }
        // Reached only when some lookup failed; the message names the resource of the id that was
        // missing.
        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(missingId))
    }
}
