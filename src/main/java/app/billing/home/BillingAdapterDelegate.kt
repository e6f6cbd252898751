package app.billing.home

import adapter.AdapterDelegate
import adapter.AdapterItem
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import billing.BillingViewModel
import com.pelnelio.scm.application.GlobalAccess
import app.result.EventBus
import core.ItemHomeBillingBinding
import core.LabelUtils
import app.ui.TextDrawable
import font.FontLoader
import app.forms.ChipViewHolder
import app.payment.viewmodel.BillingHistoryViewModel
import provider.LazyValue
import util.Utility
import java.util.ArrayList

class BillingAdapterDelegate(
    val viewModel: BillingViewModel,
    val historyViewModel: BillingHistoryViewModel?,
    val owner: LifecycleOwner,
    val actions: ChipViewHolder?
) : AdapterDelegate() {

    /**
     * The provider's module supplies the layout id in onCreateViewHolder and is handed to each new
     * view holder.
     */
    val moduleProvider: LazyValue<BillingModule> = LazyValue { BillingModule() }

    override fun isForViewType(
        position: Int,
        items: ArrayList<AdapterItem>
    ): Boolean {
        // This delegate claims a position only when the item there is a BillingModuleData.
        return items[position] is BillingModuleData
    }

    override fun onBindViewHolder(
        items: ArrayList<AdapterItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Both casts depend on isForViewType having matched and on onCreateViewHolder having built
        // this holder.
        val viewHolder = holder as BillingModuleViewHolder
        val data = items[position] as BillingModuleData
        val itemView = viewHolder.itemView
        val module = viewHolder.module
        // The binding is rebound on every bind, so a recycled view always drives the module for
        // the current item.
        module.binding = ItemHomeBillingBinding.bind(itemView)
        module.viewModel = viewModel
        module.owner = owner
        module.moduleData = data
        module.initView()
        val binding = module.binding!!

        // Title text followed by a tappable icon drawable
        val title = LabelUtils.getLabelText(2131954053, 2131954054) + " #"
        val titleView = binding.titleText
        titleView.text = title
        val iconText = GlobalAccess.instance.getString(2131956368)
        val typeface = FontLoader.getFont(titleView.context, 2131296260)!!
        val iconDrawable = TextDrawable(titleView.context, iconText, typeface, titleView.currentTextColor)
        iconDrawable.setIconSize(TextDrawable.DEFAULT_ICON_SIZE)
        iconDrawable.setBounds(0, 0, iconDrawable.size, iconDrawable.size)
        Utility.setTextWithIcon(titleView, title, iconDrawable, ItemViewAction(itemView, 0))

        // Both buttons use the same listener class; the index 0 or 1 tells it which button was
        // tapped.
        binding.primaryButton.setOnClickListener(BillingButtonClickListener(actions, module, 0))
        binding.secondaryButton.setOnClickListener(BillingButtonClickListener(actions, module, 1))
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val module by moduleProvider
        return BillingModuleViewHolder(
            LayoutInflater.from(parent.context).inflate(
                module.layoutId,
                parent, false
            ), moduleProvider.value
        )
    }

    /**
     * Observers are removed here so a recycled view stops receiving load, error and bus events
     * from its earlier binding. The bus listeners are removed only when an owner was set.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

        (holder as BillingModuleViewHolder).module.apply {
            viewModel?.loadLiveData?.removeObserver(loadObserver)
            viewModel?.errorLiveData?.removeObserver(errorObserver)
            owner?.let {
                EventBus.removeObserver(11, refreshListener)
                EventBus.removeObserver(6, eventListener)
            }
        }
    }
}
