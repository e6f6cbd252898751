package app.billing.module

import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the expandable "you may also" card (item_you_may_also): the expand icon, the options
 * list, the header row and the title.
 */
class OptionsBinding(
    val iconView: IconTextView,
    val rcvOptions: RecyclerView,
    val rlTopContentLayout: RelativeLayout,
    val tvTitle: SCMTextView,
)
