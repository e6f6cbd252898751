/*
 * Shows ten educational tips in a RecyclerView whose tab bar is hidden. onCreateView inflates the
 * tabbed list binding and stores it in the field. onViewCreated then configures the list, builds
 * the tips, wraps each one in an EfficiencyTipItem and attaches a FieldAdapter with one delegate.
 * That delegate comes from adapterLazy. onViewCreated dereferences the binding with !!, so it
 * depends on onCreateView having run first. onDestroy clears the binding.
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
import app.analytics2.FaqItemBinding
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.lazy.LazyValue
import app.factory.SwitchingProvider
import app.registration.ui.FieldAdapter
import resources.ResourceUtils
import app.strings.getStringResource
import app.textinput.EfficiencyTipItem
import app.util.hide
import model2.AccountType
import model2.EfficiencyProgramData
import ui.decoration.SpacingItemDecoration

class EducationalTipsFragment : BaseFragment() {
    internal var binding: FaqItemBinding? = null

    override fun initSections() {}

    override fun getBottomSheetConfig(): ToolbarConfig =
        createToolbarDialog(
            getStringResource(R.string.auth_save_this, R.string.col_id_92),
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding: FaqItemBinding = FaqItemBinding.inflateTabbedList(inflater, container)
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        this.binding = null
    }


    /**
     * The provider is not invoked until onViewCreated first reads value to register the delegate;
     * later reads reuse the same adapter.
     */
    private val adapterLazy = LazyValue(SwitchingProvider(this, 6))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if onCreateView did not store a binding, or if it has already been cleared
        // in onDestroy.
        binding!!.run {
            // General setup
            tabLayout.hide()
            recyclerView.run {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                // Spacing between list items
                addItemDecoration(SpacingItemDecoration(ResourceUtils.getDimension(2131165386).toInt(), 1))
            }
            // Get data
            val tips = ArrayList<EfficiencyProgramData>()
            // 1 until 11 excludes 11, so the loop runs for i = 1..10 and produces ten tips. Each
            // tip has only its account type set to EDUCATIONAL; every other field keeps its
            // constructor default.
            for (i: Int in 1 until 11) {
                val tip = EfficiencyProgramData()
                tip.accountType = AccountType.EDUCATIONAL
                tips.add(tip)
            }
            // Apply adapter
            if (tips.isNotEmpty()) {
                // Map to adapter data items
                val adapterData: ArrayList<EfficiencyTipItem> = ArrayList()
                // Each tip maps to exactly one adapter row, so the list always has ten rows.
                for (tip: EfficiencyProgramData in tips) {
                    adapterData.add(EfficiencyTipItem(tip))
                }
                // Apply adapter
                val delegatesManager = AdapterDelegates().apply {
                    // Key 3 is the same key SavingTipsFragment uses for its tips delegate, which
                    // lets both screens render tips through a tips adapter.
                    register(3, DelegatedAdapter(adapterLazy.value))
                }
                recyclerView.adapter = FieldAdapter(adapterData, delegatesManager)
            }
        }
    }
}
