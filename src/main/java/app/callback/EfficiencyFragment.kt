/*
 * Lists six notification programs with a fixed enrollment status for each, shown in a RecyclerView
 * with themed dividers. onCreateView inflates the common list layout and keeps a
 * ListHolderBinding. onViewCreated builds a NotificationType from each fixed key and turns each
 * into an ItemRecord of key, display name and status text. It then wraps the records in
 * ItemRecordField rows and hands them to a FieldAdapter that has a single delegate under key 1.
 * onDestroy nulls the binding, so onViewCreated depends on onCreateView having set it.
 */
package app.callback

import com.pelnelio.scm.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.AdapterDelegates
import app.adapterdelegate.DelegatedAdapter
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding2.ListHolderBinding
import app.registration.validation.PasswordValidationListener
import app.registration.ui.FieldAdapter
import app.strings.getStringResource
import app.textinput.ItemRecordField
import app.util.ModuleRegistry
import model2.ItemRecord
import app.language.NotificationType
import ui.decoration.ThemedDividerDecoration

class EfficiencyFragment : BaseFragment() {
    private var binding: ListHolderBinding? = null

    override fun initSections() {}

    override fun getBottomSheetConfig(): ToolbarConfig =
        createToolbarDialog(
            getStringResource(R.string.common_next, R.string.common_no),
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.common_list_holder, container, false)
        binding = listHolderBinding(view)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        this.binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the binding was never set or was already cleared in onDestroy.
        binding!!.run {
            // General setup
            listView.run {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                addItemDecoration(ThemedDividerDecoration(context = context))
            }

            // Get data
            val dataStrings = ModuleRegistry.moduleTitleIds

            // The rows appear in the same order as these adds, so reordering the adds reorders the
            // screen.
            val data = ArrayList<NotificationType>()
            data.add(NotificationType("BILLING_PAPERLESS"))
            data.add(NotificationType("BILLING_AUTO_PAY"))
            data.add(NotificationType("REBATE_PROGRAMS"))
            data.add(NotificationType("DEMAND_RESPONSE"))
            data.add(NotificationType("SAVING_TIPS"))
            data.add(NotificationType("EDUCATION_TIPS"))

            val items = ArrayList<ItemRecord>()
            for (notificationType in data) {
                val type = notificationType.languageTag
                // The status is chosen from the raw key. For example, "BILLING_AUTO_PAY" yields
                // "Enrolled" and "SAVING_TIPS" yields "Not Enrolled". "EDUCATION_TIPS" gets a
                // description line instead of a status, and any key not listed here gets an empty
                // string.
                val status = when (type) {
                    "REBATE_PROGRAMS", "DEMAND_RESPONSE", "BILLING_PAPERLESS", "SAVING_TIPS" -> "Not Enrolled"
                    "BILLING_AUTO_PAY" -> "Enrolled"
                    "EDUCATION_TIPS" -> "General tips helping you save more"
                    else -> ""
                }
                // The raw key goes first, so each row carries both the machine key and the display
                // name taken from NotificationType.
                val item = ItemRecord(
                    type,
                    notificationType.displayName,
                    status
                )
                items.add(item)
            }

            // Apply adapter
            if (items.isNotEmpty()) {
                // Map to adapter data items
                val adapterData: ArrayList<Item?> = ArrayList()
                for (item: ItemRecord in items) {
                    // A fresh ItemRecordField is created per record and has its item assigned,
                    // giving one adapter row per program.
                    adapterData.add(ItemRecordField().apply { this.item = item })
                }
                // Apply adapter
                val delegatesManager = AdapterDelegates().apply {
                    // Key 1 is the only registered delegate, so every ItemRecordField row goes
                    // through this one listener-backed adapter.
                    register(1, DelegatedAdapter(PasswordValidationListener(this@EfficiencyFragment, 25)))
                }
                listView.adapter = FieldAdapter(adapterData, delegatesManager)
            }
        }
    }
}
