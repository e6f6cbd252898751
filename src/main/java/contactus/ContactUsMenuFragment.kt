package contactus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attachment.ui.DelegatingHandler
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.common.SimpleListItem
import app.util.ModuleRegistry
import com.pelnelio.scm.R

/**
 * The contact-support menu (modules CONTACT_SUPPORT, PRE_CONTACT_SUPPORT): the FAQ (1), a new
 * contact-us message (2), feedback (3), the request tracker (4) and the saved requests (5); a tapped
 * row goes to DelegatingHandler.handleAction.
 */
class ContactUsMenuFragment : BaseFragment() {

    /** The menu's rows, in the order shown. */
    val items: List<SimpleListItem> by lazy {
        listOf(
            SimpleListItem(1, getString(R.string.contact_menu_faq)),
            SimpleListItem(2, getString(R.string.contact_menu_contact_us)),
            SimpleListItem(3, getString(R.string.contact_menu_feedback)),
            SimpleListItem(4, getString(R.string.contact_menu_track)),
            SimpleListItem(5, getString(R.string.contact_menu_saved))
        )
    }

    private val actionHandler = DelegatingHandler(this, 2)

    override fun getBottomSheetConfig(): ToolbarConfig? =
        if (parentFragment == null) createToolbarDialog(ModuleRegistry.getModuleTitle("CONTACT_SUPPORT")) else null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = MenuAdapter()
        }

    private inner class MenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as TextView).text = item.text
            holder.itemView.setOnClickListener { actionHandler.handleAction(item) }
        }
    }
}
