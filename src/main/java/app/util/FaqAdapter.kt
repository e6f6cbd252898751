/*
 * Drives a RecyclerView in one of three modes fixed by the constructor: 0 shows PasswordRule
 * checkbox rows, 1 shows Category chips, and any other value shows FaqItem question rows whose
 * answers can expand. onCreateViewHolder and onBindViewHolder both switch on the stored mode, so
 * every item must be of the type its mode expects.
 */
package app.util

import com.pelnelio.scm.R

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.P_2
import androidx.recyclerview.widget.RecyclerView
import app.account.password.ChipViewHolder
import app.contactsupport.binding.FaqItemBinding
import validation.PasswordRule
import app.compat.ColorResolver
import app.context.CommonUtils
import contactus.FaqItemClickListener
import contactus.FaqViewHolder
import app.databinding.ChipTextViewBinding
import app.model.Category
import app.util.helpers.ControllerFactory
import com.pelnelio.scm.application.GlobalAccess
import app.faq.FaqItem

class FaqAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed per adapter; the viewType argument RecyclerView passes to onCreateViewHolder is
     * ignored in favour of this value.
     */
    val viewType: Int
    lateinit var items: ArrayList<Any>

    constructor(items: ArrayList<Any>) {
        this.viewType = 1
        this.items = items
    }

    /**
     * act and controller are not kept; this constructor only selects mode 2.
     */
    constructor(act: P_2, items: ArrayList<Any>, controller: ControllerFactory) {
        this.viewType = 2
        this.items = items
    }

    /**
     * Leaves items unassigned, so they must be set before getItemCount or any bind, or the
     * lateinit access throws.
     */
    constructor() {
        this.viewType = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (this.viewType) {
            0 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_faq_child_item, parent, false)
                return FaqItemViewHolder(itemView)
            }
            1 -> {
                // Unlike the other modes, the chip is inflated with no parent, so the XML root's
                // layout attributes are not applied.
                val chipTextViewBinding = ChipTextViewBinding.inflate(LayoutInflater.from(parent.context), null, false)
                return ChipViewHolder(chipTextViewBinding.root)
            }
            else -> {
                val original = LayoutInflater.from(parent.context).inflate(R.layout.layout_faq_list_item_2, parent, false)
                val binding = FaqItemBinding.bind(original)
                // The holder keeps this adapter so binding can read its items and the click
                // listeners can reach it.
                return FaqViewHolder(this, binding)
            }
        }
    }

    override fun getItemCount(): Int {
        when (viewType) {
            0 -> return items.size
            1 -> return items.size
            else -> return items.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (this.viewType) {
            0 -> {
                // In mode 0 every item must be a PasswordRule, or the cast throws.
                val faqItemViewHolder = holder as FaqItemViewHolder
                val optionItem = items[position] as PasswordRule
                val isSelected = optionItem.selected
                val iconTextView = faqItemViewHolder.iconView
                if (iconTextView != null) {
                    // Selected rules get a black checked icon, unselected ones a gray empty
                    // checkbox.
                    val color = if (isSelected) {
                        GlobalAccess.instance
                        ColorResolver.resolve(CommonUtils.appContext, R.color.black_color)
                    } else {
                        GlobalAccess.instance
                        ColorResolver.resolve(CommonUtils.appContext, R.color.app_gray_13)
                    }
                    iconTextView.setTextColor(color)
                }
                iconTextView?.setText(if (isSelected) R.string.ic_Checked else R.string.ic_empty_checkbox)
                val textView = faqItemViewHolder.titleView
                textView?.text = optionItem.text
            }
            1 -> {
                val chipViewHolder = holder as ChipViewHolder
                val category = items[position] as Category
                val chip = chipViewHolder.chipBinding.root
                AppUtils.applyChipStyle(chip)
                chip.text = category.categoryName
                // The chip only mirrors Category.selected and is made non-clickable so a tap
                // cannot toggle it apart from the data.
                chip.isClickable = false
                chip.isChecked = category.selected
            }
            else -> {
                val faqViewHolder = holder as FaqViewHolder
                val binding = faqViewHolder.binding
                // Every bind collapses the answer first, so a recycled holder does not keep
                // another row's expanded state.
                binding.answerView.visibility = View.GONE
                val adapter = faqViewHolder.adapter
                val faq = adapter.items[position] as FaqItem
                binding.questionView.text = faq.question
                AppContextHolder.appManager
                // The answer is HTML, rendered in legacy mode, which separates block elements with
                // blank lines.
                binding.answerView.text = Html.fromHtml(faq.answer, Html.FROM_HTML_MODE_LEGACY)
                // Icon and question each get their own FaqItemClickListener, tagged 0 and 1,
                // capturing the position at bind time.
                binding.expandIcon.setOnClickListener(
                    FaqItemClickListener(adapter, position, faqViewHolder, 0)
                )
                binding.questionView.setOnClickListener(
                    FaqItemClickListener(adapter, position, faqViewHolder, 1)
                )
            }
        }
    }
}
