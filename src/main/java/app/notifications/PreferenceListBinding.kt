package app.notifications

import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * The views of the notification preference list (fragment_notifications): the settings row, the
 * list of categories and the heading text above it.
 */
class PreferenceListBinding(
    val root: CoordinatorLayout,
    val notificationSetting: LinearLayout,
    val recyclerView: RecyclerView,
    val textView: SCMTextView
)
