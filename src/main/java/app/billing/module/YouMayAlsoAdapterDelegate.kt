/*
 * Binds a two-level options card in a RecyclerView. With kind 0 it renders a YouMayAlsoModuleData
 * card: it looks up four child views, builds an OptionsBinding for the shared
 * ExpandableOptionsModule, fills an inner list through a nested delegate of kind 1, and toggles
 * expansion on header clicks. With kind 1 it renders each OptionItemModuleData row and forwards
 * clicks to callbacks. The kind passed to the constructor decides the module, the item type, the
 * layout and the holder class, so these must stay in step.
 */
package app.billing.module

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterDelegate
import app.adapter.AdapterDelegates
import adapter.AdapterItem
import app.binding2.TitleBinding2
import app.lazy.LazyValue
import app.registration.ui.FieldAdapter
import app.util.AppUtils
import app.util.UiHelper
import app.views.ViewFinder
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

class YouMayAlsoAdapterDelegate(val callbacks: VenmoConfig, val kind: Int) : AdapterDelegate() {
    /**
     * Kind 1 gets the factory that yields PasswordValidationListener, every other kind the one
     * that yields ExpandableOptionsModule, matching the casts in createViewHolder.
     */
    val moduleLazy = kotlin.run {
        when (kind) {
            1 ->  LazyValue(ModuleFactory.ELEVENTH_MODULE)
            else -> LazyValue(ModuleFactory.TENTH_MODULE)
        }

    }

    /**
     * Only kind 0 claims cards; any other kind claims option rows, so a delegate built with kind 2
     * behaves as kind 1.
     */
    override fun isForViewType(position: Int, items: ArrayList<*>): Boolean {
        return when (kind) {
            0 -> items[position] is YouMayAlsoModuleData
            else -> items[position] is OptionItemModuleData
        }

    }

    /**
     * Each branch casts the holder to the class createViewHolder made for the same kind; a
     * mismatched kind throws ClassCastException.
     */
    override fun bindViewHolder(items: ArrayList<*>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<*>) {
        when (kind) {
            0 -> {
                val itemHolder = holder as OptionsHolder
                val model = items[position] as YouMayAlsoModuleData
                val itemView = itemHolder.itemView
                val module = itemHolder.module
                // Id of the first child view that could not be found
                var missingId = 2131362556
                // Each lookup updates missingId first, so the exception after the chain names the
                // first view not found; for example, if only the RecyclerView is absent, it names
                // that view's id.
                val iconView = ViewFinder.findChildViewById(itemView, 2131362556) as IconTextView?
                if (iconView != null) {
                    missingId = 2131363320
                    val rcvOptions = ViewFinder.findChildViewById(itemView, 2131363320) as RecyclerView?
                    if (rcvOptions != null) {
                        missingId = 2131363392
                        val rlTopContentLayout = ViewFinder.findChildViewById(itemView, 2131363392) as RelativeLayout?
                        if (rlTopContentLayout != null) {
                            missingId = 2131363986
                            val tvTitle = ViewFinder.findChildViewById(itemView, 2131363986) as SCMTextView?
                            if (tvTitle != null) {
                                itemView as MaterialCardView
                                // The shared module's binding is replaced on every bind and on each
                                // header click, so updateExpanded affects the row that set it last.
                                val rowBinding = OptionsBinding(iconView, rcvOptions, rlTopContentLayout, tvTitle)
                                module.binding = rowBinding
                                // A new layout manager, item list and adapter are built on every
                                // bind, so the inner list always reflects the current
                                // model.options.
                                rcvOptions.layoutManager = LinearLayoutManager(itemView.context)
                                val optionItems = arrayListOf<AdapterItem>()
                                // Each option copies the card's underline flag and fragment, so
                                // all rows of one card share them.
                                model.options.forEach { e ->
                                    optionItems.add(OptionItemModuleData(e.getTitle(), e.getOptionId(), model.isTextUnderline, model.fragment))
                                }
                                val delegates = AdapterDelegates()
                                // The inner list uses a kind 1 delegate sharing the same
                                // callbacks, so option clicks reach the same listener as the outer
                                // card.
                                delegates.addDelegate(4, YouMayAlsoAdapterDelegate(callbacks, 1))
                                val rcvAdapter = FieldAdapter(optionItems, delegates)
                                rcvOptions.adapter = rcvAdapter
                                AppUtils.setupClickable(rlTopContentLayout)
                                // A header click toggles the expanded state of the model and the card.
                                rlTopContentLayout.setOnClickListener {
                                    model.isExpanded = !model.isExpanded
                                    module.binding = rowBinding
                                    module.updateExpanded(model.isExpanded)
                                }
                                // binding was assigned just above, which updateExpanded requires;
                                // this restores the saved expanded state when a recycled view is
                                // rebound.
                                module.updateExpanded(model.isExpanded)
                                tvTitle.setText(model.title)
                                return
                            }
                        }
                    }
                }
                // Reached only when one of the four lookups returns null; getResourceName turns
                // the id into its resource name for the message.
                throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(missingId))
            }
            else -> {
                val itemHolder = holder as ItemViewHolder
                val model = items[position] as OptionItemModuleData
                val itemView = itemHolder.itemView
                val module = itemHolder.module
                itemView as ConstraintLayout
                // Unlike the card branch, only one view is required here, so its id is used
                // directly in the exception.
                val tvOptionName = ViewFinder.findChildViewById(itemView, 2131363776) as SCMTextView?
                if (tvOptionName == null) {
                    throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(2131363776))
                }
                module.binding = TitleBinding2(tvOptionName)
                // The theme color string is parsed on every bind; Color.parseColor throws
                // IllegalArgumentException if it is not a valid color.
                tvOptionName.setTextColor(Color.parseColor(UiHelper.getThemeColor()))
                AppUtils.setupClickable(itemView)
                // Reads the text view back through the binding just set, so the label goes to the
                // row being bound.
                val optionText = module.binding!!.textView
                optionText.text = model.data
                // Rows built from YouMayAlsoModuleData are never underlined, as that card's
                // isTextUnderline is always false.
                if (model.isTextUnderline) optionText.run { AppUtils.underline(optionText) }
                // The content description repeats the label, so accessibility services announce
                // the option text.
                itemView.contentDescription = model.data
                // Option clicks go to the shared callbacks with the option's label and id.
                itemView.setOnClickListener { callbacks.onOptionSelected(model.data, model.optionId) }
            }
        }

    }

    /**
     * Kind 0 inflates the card layout into an OptionsHolder, any other kind the row layout into an
     * ItemViewHolder; both take their module from moduleLazy, and the cast fails if it holds the
     * other class.
     */
    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return kotlin.run {
            when (kind) {
                0 -> {
                    moduleLazy.value as ExpandableOptionsModule
                    val view = LayoutInflater.from(parent.context).inflate(2131558968, parent, false)
                    OptionsHolder(view, moduleLazy.value as ExpandableOptionsModule)
                }
                else -> {
                    moduleLazy.value as PasswordValidationListener
                    val view = LayoutInflater.from(parent.context).inflate(2131558969, parent, false)
                    ItemViewHolder(view, moduleLazy.value as PasswordValidationListener)
                }
            }

        }
    }


    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (kind) {
            0 -> {
                val itemHolder = holder as OptionsHolder
                itemHolder.module
            }
            else -> {
                val itemHolder = holder as ItemViewHolder
                itemHolder.module
            }
        }
    }
}
