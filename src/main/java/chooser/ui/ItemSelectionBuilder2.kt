package chooser.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.OptionItem

/**
 * A single-choice picker: [pageTitle] heads a sheet that lists the options given to
 * configureWithSelection, the current one marked; a tap closes it and hands the chosen option to
 * the listener (an OptionItemCallback or a function of the option).
 */
class ItemSelectionBuilder2 {
    @set:JvmName("setPageTitleValue")
    var pageTitle: String = ""

    /** 1 lists the options across, anything else down. */
    var orientation: Int = 2

    /** Whether each option shows its subtitle under its title. */
    var showSubtitle: Boolean = true

    /** A search field above the options narrows them by title; [searchHint] is its hint. */
    var searchEnabled: Boolean = false
    var searchHint: String = ""

    private var items: List<OptionItem> = emptyList()
    private var listener: Any? = null
    private var selectedValue: OptionItem? = null

    /** Told when the sheet closes (after a pick or when dismissed). */
    var onDismissed: DismissCallback? = null

    fun setPageTitle(title: String?) {
        pageTitle = title.orEmpty()
    }

    fun configureWithSelection(items: List<OptionItem>, listener: Any?, selectedValue: OptionItem? = null) {
        this.items = items
        this.listener = listener
        this.selectedValue = selectedValue
    }

    fun show(fragmentManager: FragmentManager) {
        val sheet = ItemSelectionSheet()
        sheet.title = pageTitle
        sheet.items = items
        sheet.selectedId = selectedValue?.optionId()
        sheet.horizontal = orientation == 1
        sheet.showSubtitle = showSubtitle
        sheet.searchHint = if (searchEnabled) searchHint else null
        sheet.onChosen = { item -> deliver(item) }
        sheet.onClosed = onDismissed
        sheet.show(fragmentManager, "ItemSelectionDialogFragment")
    }

    @Suppress("UNCHECKED_CAST")
    private fun deliver(item: OptionItem) {
        when (val target = listener) {
            is OptionItemCallback -> target.onOptionSelected(item)
            is Function1<*, *> -> (target as (OptionItem) -> Any?).invoke(item)
        }
    }

    companion object {
        @JvmStatic
        fun configureWithSelection(builder: ItemSelectionBuilder2, items: List<OptionItem>, listener: Any?, selectedValue: OptionItem?, mask: Int) =
            builder.configureWithSelection(items, listener, selectedValue)
    }
}

/**
 * The sheet of ItemSelectionBuilder2: its title over the options (item_option_choice rows).
 */
class ItemSelectionSheet : BottomSheetDialogFragment() {
    var title = ""
    var items: List<OptionItem> = emptyList()
    var selectedId: String? = null
    var horizontal = false
    var showSubtitle = true
    var searchHint: String? = null
    var onChosen: ((OptionItem) -> Unit)? = null
    var onClosed: DismissCallback? = null

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        onClosed?.onDismiss()
    }

    /** The options the search leaves (all of them without a search). */
    private var shown: List<OptionItem> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(TextView(context).apply {
            text = title
            setPadding(padding, padding, padding, padding)
            visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        })
        shown = items
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context, if (horizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)
        list.adapter = Rows()
        searchHint?.let { hint ->
            root.addView(android.widget.EditText(context).apply {
                this.hint = hint
                addTextChangedListener(object : android.text.TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: android.text.Editable?) {
                        val query = s?.toString().orEmpty().trim()
                        shown = items.filter { it.getTitle().contains(query, ignoreCase = true) }
                        list.adapter?.notifyDataSetChanged()
                    }
                })
            })
        }
        root.addView(list)
        return root
    }

    private inner class Rows : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = shown.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_option_choice, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = shown[position]
            val chosen = item.optionId() == selectedId
            val title = if (chosen) "\u2713 " + item.getTitle() else item.getTitle()
            val subtitle = item.getSubtitle()
            (holder.itemView as TextView).text = if (showSubtitle && subtitle.isNotEmpty()) title + "\n" + subtitle else title
            holder.itemView.isSelected = chosen
            holder.itemView.setOnClickListener {
                dismiss()
                onChosen?.invoke(item)
            }
        }
    }
}
