package app.banner2

import android.widget.ScrollView
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the dashboard shown while the user has no active account
 * (layout_dashboard_placeholder_final): its title, subtitle and message lines.
 */
class PlaceholderBinding(
    val root: ScrollView,
    val titleText: SCMTextView,
    val subtitleText: SCMTextView,
    val messageText: SCMTextView
)
