/*
 * Shows a skeleton of the dashboard while the Common and Dashboard channel modules are fetched.
 * onCreateView checks that six views exist, binds the root ScrollView and three text views, and
 * returns the root invisible. onViewCreated shows progress and starts the fetch, with
 * TaggedDelegate(this, 18) as the result listener. There is nothing to observe, so
 * observeViewModel is empty.
 */
package app.banner2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.common.ChannelRole
import app.common.ChannelType
import app.delegate.TaggedDelegate
import app.views.ViewFinder
import audit.AuditLogger
import kotlin.Pair

class DashboardPlaceholderFragment : BaseFragment() {

    var binding: PlaceholderBinding? = null

    override fun observeViewModel() {
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        // The toolbar has an empty title with the badge shown.
        return createToolbarDialog("").apply {
            showBadge = true
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.layout_dashboard_placeholder_final, container, false)
        val i: Int
        // The six views are checked in a fixed order: cardIllu1, cardIllu2, illuTriangle,
        // tvSkelAcctName, tvSkelBalanceLabel, tvSkelBalanceValue. The first one missing has its
        // resource name put into the exception. The two cards and the triangle are only checked
        // and are not kept in the binding.
        val cardIllu1 = ViewFinder.findChildViewById(root, R.id.cardIllu1) as MaterialCardView?
        if (cardIllu1 != null) {
            val cardIllu2 = ViewFinder.findChildViewById(root, R.id.cardIllu2) as MaterialCardView?
            if (cardIllu2 != null) {
                val illuTriangle = ViewFinder.findChildViewById(root, R.id.illuTriangle) as AppCompatImageView?
                if (illuTriangle != null) {
                    val tvSkelAcctName = ViewFinder.findChildViewById(root, R.id.tvSkelAcctName) as SCMTextView?
                    if (tvSkelAcctName != null) {
                        val tvSkelBalanceLabel = ViewFinder.findChildViewById(root, R.id.tvSkelBalanceLabel) as SCMTextView?
                        if (tvSkelBalanceLabel != null) {
                            val tvSkelBalanceValue = ViewFinder.findChildViewById(root, R.id.tvSkelBalanceValue) as SCMTextView?
                            if (tvSkelBalanceValue != null) {
                                binding = PlaceholderBinding(root as ScrollView, tvSkelAcctName, tvSkelBalanceLabel, tvSkelBalanceValue)
                                // INVISIBLE keeps the skeleton's layout space but draws nothing
                                // until its visibility is changed.
                                root.visibility = View.INVISIBLE
                                val b = binding
                                checkNotNull(b)
                                return b.root
                            }
                            i = R.id.tvSkelBalanceValue
                        } else {
                            i = R.id.tvSkelBalanceLabel
                        }
                    } else {
                        i = R.id.tvSkelAcctName
                    }
                } else {
                    i = R.id.illuTriangle
                }
            } else {
                i = R.id.cardIllu2
            }
        } else {
            i = R.id.cardIllu1
        }
        val name = root.resources.getResourceName(i)
        throw NullPointerException("Missing required view with ID: $name")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showProgress()
        // Requests the same channel pairs, with role None, as the dashboard does.
        AuditLogger.fetchModules(
            getMainViewModel(),
            listOf(
                Pair(ChannelType.Common, ChannelRole.None),
                Pair(ChannelType.Dashboard, ChannelRole.None)
            ),
            TaggedDelegate(this, 18)
        )
    }
}
