/*
 * Switches an options card between expanded and collapsed: updateExpanded picks one of two icon
 * strings and shows or hides the option list, both through binding, which must be set before any
 * call.
 */
package app.billing.module

import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.util.AppUtils
import com.pelnelio.scm.application.widget.IconTextView

class ExpandableOptionsModule: BaseFragment() {
    var binding: OptionsBinding? = null

    fun updateExpanded(expanded: Boolean) {
        val iconView = binding!!.iconView
        iconView.setText(iconView.context.getString(if (expanded) 2131956276 else 2131956272))
        if (expanded) {
            binding!!.rcvOptions.run { AppUtils.show(this) }
        } else {
            binding!!.rcvOptions.run { AppUtils.hide(this) }
        }
    }
}
