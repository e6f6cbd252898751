package ui

import android.webkit.WebView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * One message of a thread (thread_item): its star, its actions (trash or restore, delete), its
 * attachments, sender, recipient, date and the body shown as HTML.
 */
class AutoPayBinding(
    val root: LinearLayout,
    val starButton: IconTextView,
    val expandedActionButton: IconTextView,
    val threadActionButton: IconTextView,
    val attachmentList: RecyclerView,
    val dateText: SCMTextView,
    val senderText: SCMTextView,
    val recipientText: SCMTextView,
    val bodyWebView: WebView
) {
    /** The star's label (saved or not). */
    val iconTextView: IconTextView get() = starButton
}
