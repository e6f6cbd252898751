package app.banner2

import androidx.recyclerview.widget.RecyclerView
import app.binding.DialogBuilder
import com.pelnelio.scm.application.widget.SCMProgressBar

/**
 * Views of the home dashboard (fragment_dashboard): the notification popup card (its pager, dots
 * and card, bound by DialogBuilder.bindIndicatorView), the progress bar and the module list.
 */
class FragmentDashboardBinding {
    lateinit var dialogBinding: DialogBuilder
    lateinit var progressBar: SCMProgressBar
    lateinit var recyclerView: RecyclerView
}
