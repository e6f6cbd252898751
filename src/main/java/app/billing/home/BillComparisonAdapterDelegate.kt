/*
 * Binds the bill-comparison card in a RecyclerView. onCreateViewHolder inflates the card and pairs
 * it with a new BillComparisonFragment. onBindViewHolder resolves every child view into a
 * BillComparisonBinding, attaches that fragment's observers to the view model's comparison and
 * error LiveData, starts its fetch, and sets texts and click handlers. onViewRecycled detaches the
 * same two observers. The module carried by each holder is the shared state, holding the binding,
 * listener, item and observers, so a holder must be bound before its observers can update the
 * card.
 */
package app.billing.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterDelegate
import app.billing.viewmodel.BillingViewModel
import app.callback2.CallbackHandler
import app.click.ModuleClickListener
import app.handlers.ViewActionHandler
import app.usage.overview.ActionClickListener
import app.util.AppUtils
import app.util.ResponseListener
import app.util.SupportLinks
import app.views.ViewFinder
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMProgressBar
import com.pelnelio.scm.application.widget.SCMTextView
import app.util4.StringResolver
import java.util.ArrayList

/**
 * Adapter delegate for ModuleData items. The view model and lifecycle owner are shared by every
 * card it binds. activityActions and fragmentManager are only used to build the click listeners
 * set during binding.
 */
internal class BillComparisonAdapterDelegate(
    private val billingViewModel: BillingViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val activityActions: ViewActionHandler?,
    moduleResponse: CallbackHandler?,
    private val fragmentManager: FragmentManager?,
) : AdapterDelegate() {
    /**
     * Holds moduleResponse under its ResponseListener type and is copied onto each module at bind
     * time. It may be null, and is passed on unchanged.
     */
    private val adapterHelper: ResponseListener?

    init {
        this.adapterHelper = moduleResponse
    }

    /**
     * Claims a position only when its item is a ModuleData, leaving other item types to other
     * delegates. An index outside the list throws IndexOutOfBoundsException.
     */
    override fun isForViewType(position: Int, items: ArrayList<*>): Boolean {
        return items[position] is ModuleData
    }

    override fun onBindViewHolder(
        items: ArrayList<*>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<*>,
    ) {
        // The holder must come from onCreateViewHolder and the item must be a ModuleData,
        // otherwise these casts throw ClassCastException before any view is touched.
        val viewHolder = holder as BillCompareViewHolder
        val moduleData = items[position] as ModuleData
        val viewModel = this.billingViewModel
        val owner = this.lifecycleOwner
        // The fragment manager must be non-null when a card is bound, because the info icon's
        // listener needs it. A null value throws here, before any lookup.
        val fragmentManager = this.fragmentManager!!
        val itemView: View = viewHolder.itemView
        val module = viewHolder.module

        // Look up every child view of the card; the id tried last names the missing view on failure.
        var missingId = 2131361957
        // Each lookup is nested inside the previous one, so the first null stops the chain with
        // missingId still holding that view's id. For example, if the chart is found but the next
        // icon is not, missingId keeps the icon's id and the exception names that view.
        val chart = ViewFinder.findChildViewById(itemView, 2131361957) as CombinedChart?
        if (chart != null) {
            missingId = 2131361991
            val iconView = ViewFinder.findChildViewById(itemView, 2131361991) as IconTextView?
            if (iconView != null) {
                missingId = 2131362136
                // Some lookups, such as this ConstraintLayout, only check that the view exists.
                // Their result is not kept in the binding, but a missing one still fails the bind.
                if ((ViewFinder.findChildViewById(itemView, 2131362136) as ConstraintLayout?) != null) {
                    missingId = 2131362204
                    val linearLayout = ViewFinder.findChildViewById(itemView, 2131362204) as LinearLayout?
                    if (linearLayout != null) {
                        missingId = 2131362585
                        if ((ViewFinder.findChildViewById(itemView, 2131362585) as IconTextView?) != null) {
                            missingId = 2131362727
                            if ((ViewFinder.findChildViewById(itemView, 2131362727) as IconTextView?) != null) {
                                missingId = 2131362929
                                val secondLinearLayout =
                                    ViewFinder.findChildViewById(itemView, 2131362929) as LinearLayout?
                                if (secondLinearLayout != null) {
                                    missingId = 2131363031
                                    val progressBar =
                                        ViewFinder.findChildViewById(itemView, 2131363031) as SCMProgressBar?
                                    if (progressBar != null) {
                                        missingId = 2131363392
                                        if ((ViewFinder.findChildViewById(itemView, 2131363392) as ConstraintLayout?) != null) {
                                            missingId = 2131363681
                                            val firstTextView =
                                                ViewFinder.findChildViewById(itemView, 2131363681) as SCMTextView?
                                            if (firstTextView != null) {
                                                missingId = 2131363682
                                                val secondTextView =
                                                    ViewFinder.findChildViewById(itemView, 2131363682) as SCMTextView?
                                                if (secondTextView != null) {
                                                    missingId = 2131363683
                                                    if ((ViewFinder.findChildViewById(itemView, 2131363683) as ConstraintLayout?) != null) {
                                                        missingId = 2131363779
                                                        val thirdTextView =
                                                            ViewFinder.findChildViewById(itemView, 2131363779) as SCMTextView?
                                                        if (thirdTextView != null) {
                                                            missingId = 2131363788
                                                            val fourthTextView =
                                                                ViewFinder.findChildViewById(itemView, 2131363788) as SCMTextView?
                                                            if (fourthTextView != null) {
                                                                missingId = 2131363963
                                                                val fifthTextView =
                                                                    ViewFinder.findChildViewById(itemView, 2131363963) as SCMTextView?
                                                                if (fifthTextView != null) {
                                                                    // Reached only when all fifteen lookups succeed. The
                                                                    // root item view must itself be a MaterialCardView,
                                                                    // or this cast throws.
                                                                    module.binding = BillComparisonBinding(
                                                                        itemView as MaterialCardView,
                                                                        chart, iconView, linearLayout,
                                                                        secondLinearLayout, progressBar,
                                                                        firstTextView, secondTextView,
                                                                        thirdTextView, fourthTextView,
                                                                        fifthTextView,
                                                                    )
                                                                    // fourthTextView gets the link style on every bind,
                                                                    // before the showCompareOwn branch below decides
                                                                    // which texts are visible.
                                                                    AppUtils.applyLinkStyle(fourthTextView)
                                                                    // The module gets the callback, the item and a
                                                                    // listener that forwards to the view model's
                                                                    // setupAutoPay. The listener has to be assigned
                                                                    // before fetchData, which reads it with a non-null
                                                                    // assertion.
                                                                    module.adapterHelper = this.adapterHelper
                                                                    module.moduleData = moduleData
                                                                    module.listener = DateRangeListener(viewModel::setupAutoPay)
                                                                    val comparisonData = viewModel.getDashboardBillComparison()
                                                                    // The observer is removed before it is added again
                                                                    // so that a rebound holder receives each comparison
                                                                    // update once rather than twice. The removal only
                                                                    // matches if dataObserver.value returns the same
                                                                    // observer instance on every read.
                                                                    comparisonData.removeObserver(module.dataObserver.value)
                                                                    viewModel.getDashboardBillComparison()
                                                                        .observe(owner, module.dataObserver.value)
                                                                    val comparisonError = viewModel.getErrorLiveData()
                                                                    // The same remove-then-observe step is applied to
                                                                    // the error LiveData, using the module's
                                                                    // loadingObserver. This keeps one registration per
                                                                    // module after any number of binds.
                                                                    comparisonError.removeObserver(module.loadingObserver)
                                                                    viewModel.getErrorLiveData()
                                                                        .observe(owner, module.loadingObserver)
                                                                    // Triggers the module's fetch for this item with the
                                                                    // listener assigned above. This happens only after
                                                                    // both observers are attached to the owner.
                                                                    module.fetchData(module.listener!!, moduleData)
                                                                    val titleBinding = module.binding!!
                                                                    titleBinding.tvTitle.text = moduleData.data
                                                                    val binding = module.binding!!
                                                                    val showCompareOwn = moduleData.showCompareOwn
                                                                    val tvCompareOwn: TextView = binding.tvCompareOwn
                                                                    val tvLearnToLowerUsage = binding.tvLearnToLowerUsage
                                                                    // When showCompareOwn is true, the compare-own link
                                                                    // is shown with its text. Otherwise it and the usage
                                                                    // disclaimer are hidden, and the learn-more link
                                                                    // receives a different string. Each text is resolved
                                                                    // from a pair of resource ids passed to
                                                                    // StringResolver.
                                                                    if (showCompareOwn) {
                                                                        tvLearnToLowerUsage.text =
                                                                            StringResolver.getString(2131954111, 2131954112)
                                                                        tvCompareOwn.text =
                                                                            StringResolver.getString(2131954049, 2131954050)
                                                                        AppUtils.showView(tvCompareOwn)
                                                                    } else {
                                                                        tvLearnToLowerUsage.text =
                                                                            StringResolver.getString(2131954073, 2131954074)
                                                                        AppUtils.hideView(binding.tvUsageDisclaimer)
                                                                        AppUtils.hideView(tvCompareOwn)
                                                                    }
                                                                    // The link style is applied after the text is set in
                                                                    // either branch. A tap hands action code 12 to
                                                                    // ActionClickListener together with activityActions,
                                                                    // which may be null.
                                                                    AppUtils.applyLinkStyle(tvLearnToLowerUsage)
                                                                    tvLearnToLowerUsage.setOnClickListener(
                                                                        ActionClickListener(this.activityActions, 12)
                                                                    )
                                                                    val infoBinding = module.binding!!
                                                                    // The info icon's listener carries the module, the
                                                                    // fragment manager, the item and the view model, and
                                                                    // selects mode 2 of ModuleClickListener.
                                                                    infoBinding.iconInfo.setOnClickListener(
                                                                        ModuleClickListener(
                                                                            module,
                                                                            fragmentManager,
                                                                            moduleData,
                                                                            viewModel,
                                                                            2,
                                                                        )
                                                                    )
                                                                    // Returning here is the only way to skip the
                                                                    // exception below, so only a fully resolved card
                                                                    // finishes binding.
                                                                    return
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The resource name of missingId goes into the
        // message, so a layout lacking one of these views fails fast with that view named.
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Every new holder gets its own BillComparisonFragment, so module state is never shared
     * between holders. The card is inflated without attaching it to the parent, because
     * RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val module = BillComparisonFragment()
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(2131558482, parent, false)
        return BillCompareViewHolder(view, module)
    }

    /**
     * Detaches the module's two observers from the view model's LiveData, mirroring the
     * registrations made in onBindViewHolder. The cast requires a holder created by
     * onCreateViewHolder.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val module = (holder as BillCompareViewHolder).module
        billingViewModel.getDashboardBillComparison().removeObserver(module.dataObserver.value)
        billingViewModel.getErrorLiveData().removeObserver(module.loadingObserver)
    }
}
