package module

import android.view.View
import android.widget.TextView

/** Binds a meter row of the usage list (ModuleViewHolder): the meter's title. */
class UsageModule {
    fun bind(itemView: View, item: UsageModuleData) {
        (itemView as? TextView)?.text = item.data.getTitle()
    }
}

/** Binds a utility tab row of the usage charts (ChartViewHolder): the utility's title. */
class ChartModule {
    fun bind(itemView: View, item: ChartModuleData) {
        (itemView as? TextView)?.text = item.data.title
    }
}
