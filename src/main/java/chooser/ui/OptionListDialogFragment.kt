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
import app.base.BaseBottomSheetDialogFragment
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.OptionItem

/**
 * A sheet that lists options under a title, the current one marked: a tap closes it and hands the
 * chosen option to [optionListener] (an OptionItemCallback or a function of the option). The back
 * key tells [dismissCallback] (KeyDismissListener).
 */
open class OptionListDialogFragment : BaseBottomSheetDialogFragment() {
    var pageTitle: String = ""
    var options: List<OptionItem> = emptyList()
    var optionListener: Any? = null
    var currentOption: OptionItem? = null
    var dismissCallback: DismissCallback? = null

    /** Which branch of KeyDismissListener handles the back key. */
    protected open val keyKind: Int = 1

    /** The list on screen. */
    protected var list: RecyclerView? = null

    override fun getTitle(): String = pageTitle

    /** The options the list shows. */
    protected open fun shownOptions(): List<OptionItem> = options

    /** Views placed between the title and the list (a search field, a country field). */
    protected open fun addHeaderViews(root: LinearLayout) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(TextView(context).apply {
            id = R.id.tvToolbarTitle
            text = pageTitle
            setPadding(padding, padding, padding, padding)
        })
        addHeaderViews(root)
        val recycler = RecyclerView(context)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = Rows()
        list = recycler
        root.addView(recycler)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setOnKeyListener(KeyDismissListener(this, keyKind))
    }

    override fun onDestroyView() {
        list = null
        super.onDestroyView()
    }

    /** Draws the options again (after the choice or the filter changed). */
    fun refreshOptions() {
        list?.adapter?.notifyDataSetChanged()
    }

    /** The chosen option goes to the listener and the sheet closes. */
    @Suppress("UNCHECKED_CAST")
    protected open fun onOptionChosen(item: OptionItem) {
        currentOption = item
        dismiss()
        when (val target = optionListener) {
            is OptionItemCallback -> target.onOptionSelected(item)
            is Function1<*, *> -> (target as (OptionItem) -> Any?).invoke(item)
        }
    }

    private inner class Rows : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = shownOptions().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_option_choice, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = shownOptions()[position]
            val chosen = item.optionId() == currentOption?.optionId()
            (holder.itemView as TextView).text = if (chosen) "\u2713 " + item.getTitle() else item.getTitle()
            holder.itemView.isSelected = chosen
            holder.itemView.setOnClickListener { onOptionChosen(item) }
        }
    }
}

/**
 * Opens an OptionListDialogFragment: [title] over [setOptions]' options, the selected one marked,
 * the choice handed to the listener.
 */
class OptionChooserBuilder {
    var title: String = ""
    var dismissCallback: DismissCallback? = null
    private var options: List<OptionItem> = emptyList()
    private var listener: Any? = null
    private var selected: OptionItem? = null

    fun setOptions(options: List<OptionItem>?, listener: Any?, selected: OptionItem?) {
        this.options = options.orEmpty()
        this.listener = listener
        this.selected = selected
    }

    fun show(fragmentManager: FragmentManager) {
        val sheet = OptionListDialogFragment()
        sheet.pageTitle = title
        sheet.options = options
        sheet.optionListener = listener
        sheet.currentOption = selected
        sheet.dismissCallback = dismissCallback
        sheet.show(fragmentManager, "OptionListDialogFragment")
    }
}
