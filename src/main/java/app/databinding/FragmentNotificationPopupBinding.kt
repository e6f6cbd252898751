package app.databinding

import android.widget.ScrollView
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

/** The dashboard's notification page (fragment_notification_popup): icon, title, text, action, close. */
class FragmentNotificationPopupBinding(
    val root: ScrollView,
    val btnAction: SCMTextView,
    val closeIcon: IconTextView,
    val alertIcon: IconTextView,
    val scrollContainer: ScrollView,
    val tvDetail: SCMTextView,
    val tvTitle: SCMTextView
)
