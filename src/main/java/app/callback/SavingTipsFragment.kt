/*
 * Shows two tabs, saving tips and a goal summary, that share one RecyclerView. onViewCreated adds
 * the tabs, configures the list, installs a TabSelectionListener and asks the view model for tips
 * for the current account's type. observeViewModel redraws the list when tips arrive, but only
 * while the TIPS tab is selected. setTab, also reachable through applyGoal, records the tab and
 * rebuilds the adapter. createAdapterBuilder picks its delegates from selectedTab, so selectedTab
 * must be updated before any adapter is built. The binding is cleared in both onDestroyView and
 * onDestroy.
 */
package app.callback

import com.pelnelio.scm.R
import efficiency.EfficiencyViewModel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.AdapterDelegates
import app.adapterdelegate.DelegatedAdapter
import app.analytics2.FaqItemBinding
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.lazy.LazyValue
import app.factory.SwitchingProvider
import app.registration.delegates.FormAdapterDelegate
import app.registration.ui.FieldAdapter
import resources.ResourceUtils
import app.stopservice.TabSelectionListener
import app.strings.getStringResource
import app.textinput.ActionItem
import app.textinput.EfficiencyTipItem
import app.textinput.IndexItem
import app.util.FormDataUtils
import app.util.SupportLinks
import app.util.needToForceHideComponent
import app.util.helpers.CompatHelper
import model2.EfficiencyProgramData
import model2.IndexPayload
import model2.TipSection
import ui.decoration.SpacingItemDecoration

class SavingTipsFragment : BaseFragment() {
    internal var binding: FaqItemBinding? = null


    /**
     * Starts as TIPS on every new instance. Both createAdapterBuilder and the tips observer read
     * it, so assigning it without calling setTab leaves the previous tab's rows on screen.
     */
    private var selectedTab: TipSection = TipSection.TIPS
    private val viewModel: EfficiencyViewModel by viewModels()
    /**
     * The tab is stored before the adapter is built because createAdapterBuilder reads selectedTab
     * to choose its delegates.
     */
    fun setTab(tab: TipSection) {
        // Save selected tab
        selectedTab = tab
        // Update list
        when (tab) {
            TipSection.TIPS -> {
                // The tips the server listed (onViewCreated asks for them)
                val items = ArrayList<EfficiencyProgramData?>(viewModel.tips.value?.data.orEmpty())
                // Update layout
                showTipList(items)
            }

            TipSection.GOAL -> {
                // Get data
                val adapterData = ArrayList<Item?>()

                run {
                    // Create data
                    val payload = IndexPayload().apply {
                        title = SupportLinks.helper.resolveResourceString(
                            R.string.goal_confirmation_message
                        )
                        targetValue = 134.0
                        currentValue = 70.0
                        count = 4
                    }
                    adapterData.add(IndexItem(payload))
                }
                // The action row follows the index card, so the GOAL tab always has exactly two
                // rows.
                adapterData.add(ActionItem(CompatHelper::setGoal))

                // Apply adapter
                binding!!.run {
                    recyclerView.adapter = FieldAdapter(adapterData, createAdapterBuilder())
                }
            }
        }
    }


    override fun initSections() {}

    override fun getBottomSheetConfig(): ToolbarConfig =
        createToolbarDialog(
            getStringResource(R.string.col_id_58, R.string.col_id_59),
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

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        this.binding = null
    }


    /**
     * A new builder is made on every call. TIPS registers key 3 with the lazily created tips
     * adapter, and GOAL registers keys 4 and 5, so each adapter only knows the delegates for its
     * own tab.
     */
    private fun createAdapterBuilder(): AdapterDelegates {
        val builder = AdapterDelegates()
        when (selectedTab) {
            TipSection.TIPS -> {
                builder.register(3, DelegatedAdapter(tipsAdapterLazy.value))
            }

            TipSection.GOAL -> {
                builder.register(4, DelegatedAdapter(goalsAdapterLazy.value))
                builder.register(
                    5,
                    FormAdapterDelegate(4)
                )
            }
        }
        return builder
    }

    /**
     * Every entry, null included, is wrapped in its own EfficiencyTipItem. The adapter built here
     * always uses createAdapterBuilder, which reads selectedTab.
     */
    private fun showTipList(items: ArrayList<EfficiencyProgramData?>) {
        // An empty list attaches an empty tips adapter.
        // Map to adapter data items
        val adapterData: ArrayList<EfficiencyTipItem?> = ArrayList()
        if (items.isNotEmpty()) {
            for (item: EfficiencyProgramData? in items) {
                // One EfficiencyTipItem per entry, so the row count equals the size of items.
                adapterData.add(EfficiencyTipItem(item))
            }
        }
        // Apply adapter
        binding!!.run {
            recyclerView.adapter = FieldAdapter(adapterData, createAdapterBuilder())
        }
    }
    /**
     * Both adapters are created on their first read in createAdapterBuilder and reused after that.
     * The goals adapter's value comes from TipFragmentFactory.
     */
    private val tipsAdapterLazy = LazyValue(SwitchingProvider(this, 7))
    private val goalsAdapterLazy = LazyValue(TipFragmentFactory)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.run {
            // Set up tabs

            tabLayout.run {
                // Each tab carries its TipSection as its tag, and only the tab matching
                // selectedTab is added as selected.
                newTab().apply { setText(TipSection.TIPS.title()); setContentDescription(TipSection.TIPS.title()); setTag(TipSection.TIPS) }.let { addTab(it, selectedTab == TipSection.TIPS) }
                newTab().apply { setText(TipSection.GOAL.title()); setContentDescription(TipSection.GOAL.title()); setTag(TipSection.GOAL) }.let { addTab(it, selectedTab == TipSection.GOAL) }
                needToForceHideComponent()
            }
            // General setup
            recyclerView.run {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                // Spacing between list items
                addItemDecoration(SpacingItemDecoration(ResourceUtils.getDimension(2131165386).toInt(), 1))
            }
            // The listener is attached after the tabs are added, so selecting a tab while adding
            // it does not reach the listener.
            tabLayout.addOnTabSelectedListener(TabSelectionListener(this@SavingTipsFragment, 6))
            // Get data: the server's saving tips for the account's type; observeViewModel lists them.
            viewModel.getEfficiencyTips("2", FormDataUtils.getCurrentAccount()?.accountType?.toString().orEmpty())
        }
    }

    /**
     * The fragment is the lifecycle owner. Results that arrive while GOAL is selected are not
     * drawn, but they stay in viewModel.tips, where setTab(TIPS) reads them later.
     */
    override fun observeViewModel() {
        viewModel.tips.observe(this) { tips ->
            if (selectedTab == TipSection.TIPS) tips.data?.let { showTipList(ArrayList<EfficiencyProgramData?>(it)) }
        }
    }

    companion object {
        /** Shows the tab's section (TabSelectionListener kind 6). */
        @JvmStatic
        fun applyGoal(fragment: SavingTipsFragment, goal: TipSection) = fragment.setTab(goal)
    }
}
