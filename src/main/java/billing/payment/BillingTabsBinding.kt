package billing.payment

import android.widget.RelativeLayout
import com.google.android.material.tabs.TabLayout

/**
 * Views of the billing tab (layout fragment_billing): the modules' tab strip ([target]) above the
 * frame that shows the open module. [kind] is the binding's number in the callers' form (12).
 */
class BillingTabsBinding(val kind: Int, val root: RelativeLayout, val target: TabLayout)
