/*
 * Binds ModuleData2 items to billing rows in a RecyclerView. onCreateViewHolder inflates
 * item_home_billing and gives each holder the value from moduleProvider. onBindViewHolder fills
 * that module with the row's binding, view model, owner and item, then calls loadBillingData. It
 * then sets the title with a trailing icon and attaches the two button listeners. onViewRecycled
 * removes the module's observers from the view model's LiveData and from EventBus.
 */
package app.billing.home

import app.adapter.AdapterDelegate
import adapter.AdapterItem
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.result.EventObserver
import androidx.recyclerview.widget.RecyclerView
import app.billing.viewmodel.BillingViewModel
import com.pelnelio.scm.application.GlobalAccess
import app.result.EventBus
import app.util.SupportLinks
import app.util4.StringResolver
import com.pelnelio.scm.R
import app.ui.TextDrawable
import androidx.core.content.res.ResourcesCompat
import app.forms.ChipViewHolder
import app.payment.viewmodel.BillingHistoryViewModel
import app.lazy.LazyValue
import java.util.ArrayList

class BillingAdapterDelegate(
    val viewModel: BillingViewModel,
    val historyViewModel: BillingHistoryViewModel?,
    val owner: LifecycleOwner,
    val actions: ChipViewHolder?
) : AdapterDelegate() {

    /**
     * Created on first access; each new holder receives moduleProvider.value.
     */
    val moduleProvider: LazyValue<HomeBillingModule> = LazyValue { HomeBillingModule() }

    override fun isForViewType(
        position: Int,
        items: ArrayList<*>
    ): Boolean {
        // Returns false for every other item type and for null entries.
        return items[position] is ModuleData2
    }

    override fun onBindViewHolder(
        items: ArrayList<*>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<*>
    ) {
        // Both casts assume the holder came from onCreateViewHolder and the item passed
        // isForViewType; otherwise they throw ClassCastException.
        val viewHolder = holder as BillingModuleViewHolder
        val data = items[position] as ModuleData2
        val itemView = viewHolder.itemView
        val module = viewHolder.getModule()
        // All four fields are assigned before loadBillingData, so the module holds this row's
        // binding, view model, owner and item when loading starts.
        module.binding = ItemHomeBillingBinding.bind(itemView)
        module.viewModel = viewModel
        module.owner = owner
        module.moduleData = data
        module.loadBillingData()
        // binding was set just above, so the non-null assertion holds unless loadBillingData
        // clears it.
        val binding = module.binding!!

        // Title text followed by a tappable icon drawable
        val title = StringResolver.getLabelText(2131954053, 2131954054) + " #"
        val titleView = binding.titleText
        titleView.text = title
        val iconText = GlobalAccess.instance.getString(2131956368)
        // Throws if the font resource cannot be loaded.
        val typeface = ResourcesCompat.getFont(titleView.context, 2131296260)!!
        // The icon uses the title's current text colour, so it matches the label.
        val iconDrawable = TextDrawable(titleView.context, iconText, typeface, titleView.currentTextColor)
        iconDrawable.setSize(TextDrawable.DEFAULT_SIZE)
        SupportLinks.helper.setSpannableText(titleView, title, iconDrawable, ClickActionLambda(itemView, 0))

        // Both buttons use the same listener type and module; only the trailing int differs
        // between pay and view.
        binding.btnPayBill.setOnClickListener(BillingClickListener(actions, module, 0))
        binding.btnViewBill.setOnClickListener(BillingClickListener(actions, module, 1))
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BillingModuleViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_home_billing,
                parent, false
            ), moduleProvider.value
        )
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

        (holder as BillingModuleViewHolder).getModule().apply {
            // Observers are taken from the module's lazy fields. A null viewModel skips both
            // removals.
            viewModel?.billDetailData?.removeObserver(loadObserver.value as Observer<Any>)
            viewModel?.errorLiveData?.removeObserver(errorObserver.value as Observer<Any>)
            // EventBus listeners are removed only when the module has an owner.
            owner?.let {
                EventBus.removeObserver(11, refreshListener.value as EventObserver)
                EventBus.removeObserver(6, eventListener)
            }
        }
    }
}
