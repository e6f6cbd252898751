package app.ui

import android.widget.LinearLayout
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * The views of one request tracker row (layout item_request_tracker_list), as
 * RequestTrackerAdapter looks them up.
 */
class RequestTrackerItemBinding(
    val root: MaterialCardView,
    val arrowIcon: IconTextView,
    val llStatus: LinearLayout,
    val accountNumberValue: SCMTextView,
    val serviceRequestLabel: SCMTextView,
    val requestIdValue: SCMTextView,
    val requestTypeLabel: SCMTextView,
    val submittedTimeValue: SCMTextView,
    val submittedTimeLabel: SCMTextView,
    val commentsLabel: SCMTextView,
    val requestTypeValue: SCMTextView,
    val statusValue: SCMTextView
)
