/*
 * Shows a bottom sheet of chips for picking notification categories. The view is inflated and
 * bound by hand in onCreateView and filled in onViewCreated. The opener passes the current filter
 * and the category options in the arguments bundle. A leading chip with id 0 stands for all
 * categories, each option with an id gets its own chip after it, and chips whose ids appear in the
 * filter start checked. All chips share one CheckedChangeDispatcher, the two buttons get
 * FilterClickListener with codes 1 and 0, and onAttach stores a MessageFilterListener taken from
 * the parent fragment or else the activity.
 */
package app.attachment.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBindings
import app.base.BaseBottomSheetDialogFragment
import app.binding.CheckboxBinding
import datautil.AppUtils.Companion.getParcelableArrayListCompat
import app.util.AppUtils.getParcelableCompat
import app.forms.ChipViewHolder
import payments.ButtonBinding
import message.model.NotificationCategory
import message.model.NotificationFilterState
import app.util.AppUtils
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.OptionItem
import app.util4.StringResolver

class MessageFilterFragment : BaseBottomSheetDialogFragment() {
    internal var listener: MessageFilterListener? = null
    /**
     * Set in onCreateView and cleared in onDestroy. The code in between uses it with !!, so it
     * depends on onCreateView having succeeded.
     */
    internal var binding: CheckboxBinding? = null
    /**
     * Read from the arguments in onViewCreated; null when no filter was passed.
     */
    private var filter: NotificationFilterState? = null
    /**
     * A new NotificationFilterState given the incoming filter's categories, or null when no filter
     * was passed.
     */
    internal var appliedFilter: NotificationFilterState? = null
    /**
     * The options from the arguments. A chip is made for each one that has an optionId.
     */
    internal var categories: ArrayList<OptionItem> = arrayListOf()
    /**
     * Holds one entry per chip, in chip order. The entry at index 0 has id 0 and represents all
     * categories.
     */
    internal val chipItems: MutableList<NotificationCategory> = mutableListOf()
    /** The chips' categories (the first one stands for all). */
    internal val allCategories: MutableList<NotificationCategory> get() = chipItems
    val spareList: MutableList<Any> = mutableListOf()
    /**
     * Ids of the categories checked in the incoming filter, plus 0 when the counts match the
     * options. These decide each chip's starting state.
     */
    private val selectedCategoryIds: MutableList<Int> = mutableListOf()
    /**
     * Created on first use, then shared by every chip, so one dispatcher receives all their
     * changes.
     */
    internal val checkedChangeListener: Lazy<CompoundButton.OnCheckedChangeListener> = lazy { CheckedChangeDispatcher(this, 0) }

    override val isCustomLayout: Boolean
        get() = true

    override fun getTitle(): String {
        return getFormattedString(R.string.lbl_notification_options_select_categories, R.string.lbl_OK)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements the interface wins over the activity. If neither
        // implements it, listener stays null.
        if (parentFragment is MessageFilterListener) {
            listener = parentFragment as MessageFilterListener
        } else if (context is MessageFilterListener) {
            listener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.message_filter_view, container, false)
        // Tracks which required view was not found, checking in order: chip group, button layout,
        // inner button row.
        var missingId = R.id.chip_group
        val chipGroup: ChipGroup? = ViewBindings.findChildViewById(contentView, R.id.chip_group)
        if (chipGroup != null) {
            // The cast assumes the layout root is a CoordinatorLayout; any other root throws
            // ClassCastException.
            val layout = contentView as CoordinatorLayout
            val buttonView: View? = ViewBindings.findChildViewById(contentView, R.id.button_layout)
            if (buttonView != null) {
                val layoutBinding = ButtonBinding.bind(buttonView)
                // The inner row is only checked for presence; the binding keeps just the root, the
                // chip group and the button binding.
                if (ViewBindings.findChildViewById<LinearLayout>(contentView, R.id.ll_btn_layout) != null) {
                    binding = CheckboxBinding(layout, chipGroup, layoutBinding)
                    return binding!!.root
                }
                missingId = R.id.ll_btn_layout
            } else {
                missingId = R.id.button_layout
            }
        }
        // Reaching this point means a view was missing. The message names its resource, for
        // example the button layout's id when only the chip group was found.
        val resourceName = contentView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val root = binding!!.root
        AppUtils.setupView(root)
        // Arguments may be absent, in which case filter stays null and no category id is
        // collected.
        filter = arguments?.let { bundle: Bundle ->
            getParcelableCompat(bundle, "com.pelnelio.scm.FILTER", NotificationFilterState::class.java)
        }
        val selectedIds = selectedCategoryIds
        val filterCategories = filter?.categories
        if (filterCategories != null) {
            filterCategories.forEach { category: NotificationCategory ->
                selectedIds.add(category.id)
            }
        }
        appliedFilter = filter?.let { f ->
            NotificationFilterState().apply { categories = f.categories }
        }
        categories = arguments?.let { bundle: Bundle ->
            getParcelableArrayListCompat(bundle, "com.pelnelio.scm.CATEGORIES", OptionItem::class.java)
        }.let { ArrayList(it as ArrayList<OptionItem>) } // its own copy: Clear empties it, and the inbox keeps its list
        val chipList = chipItems
        chipList.clear()
        // The leading chip gets id 0, which the count check below may add to the selected ids so
        // that this chip starts checked.
        val allCategoriesChip = NotificationCategory(false, getFormattedString(2131954613, 2131954614), 0)
        chipList.add(allCategoriesChip)
        val items = categories
        // Options without an optionId get no chip, and a non-numeric optionId makes toInt throw
        // NumberFormatException.
        items.forEach { optionItem: OptionItem ->
            val categoryChip = optionItem.optionId?.let { id ->
                val parsedId = id.toInt()
                NotificationCategory(false, optionItem.title, parsedId)
            }
            if (categoryChip != null) {
                chipList.add(categoryChip)
            }
        }
        // Only counts are compared. With 3 options and a filter naming 3 categories, the ids
        // become those 3 plus 0, so the all chip starts checked too. With no filter and no
        // options, 0 equals 0 and the all chip is also checked.
        if (selectedIds.size == categories.size) {
            selectedIds.add(0)
        }
        // Every entry's checked flag is reset here, so it reflects only the incoming filter.
        chipList.forEach { chipItem: NotificationCategory ->
            val isSelected = chipItem.id in selectedIds
            chipItem.checked = isSelected
        }
        // Removes chips from any earlier build before adding one per entry.
        binding!!.chipGroup.removeAllViews()
        val layoutInflater = LayoutInflater.from(binding!!.chipGroup.context)
        chipList.forEach { chipItem: NotificationCategory ->
            val chip = ChipViewHolder.inflate(layoutInflater, binding!!.chipGroup).owner as Chip
            AppUtils.setupChip(chip)
            chip.setText(chipItem.title)
            // The tag carries the entry so the shared listener can tell which category a chip
            // stands for.
            chip.setTag(chipItem)
            // The checked state is set before the listener is attached, so restoring the starting
            // state does not fire it.
            chip.setChecked(chipItem.checked)
            chip.setOnCheckedChangeListener(checkedChangeListener.value)
            binding!!.chipGroup.addView(chip)
        }
        val buttonBinding = binding!!.buttonLayout
        val leftButtonView = buttonBinding.leftButton
        val clearLabel = StringResolver.getLabel(2131952295, R.string.message_filter_clear_label_default)
        leftButtonView.text = clearLabel

        val rightButtonView = buttonBinding.rightButton
        val applyLabel = StringResolver.getLabel(2131954625, 2131954626)
        rightButtonView.text = applyLabel

        val clickButtonBinding = binding!!.buttonLayout
        val clearButton = clickButtonBinding.leftButton
        // The clear button gets code 1 and the apply button code 0. Both listeners act on this
        // fragment.
        clearButton.setOnClickListener(FilterClickListener(1, this))

        val confirmButton = clickButtonBinding.rightButton
        confirmButton.setOnClickListener(FilterClickListener(0, this))
    }

    override fun setupScreen() {
    }

    /** Closes the sheet (the apply button of FilterClickListener). */
    fun dismissFilter() = dismiss()

    override fun onDestroy() {
        // Drops the view binding so it is not held past the fragment's life. Any later binding!!
        // use would throw.
        binding = null
        super.onDestroy()
    }
}
