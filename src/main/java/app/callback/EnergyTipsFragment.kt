/*
 * Shows efficiency tips in tabs, one tab for each WaysToSaveTab entry. onViewCreated restores the
 * selected tab, builds the tabs and asks AuditLogger for modules. sendTipTypeAnalytics turns the
 * current tab into a content-type code and asks the view model for tips. observeViewModel handles
 * three results: a tips result rebuilds the list or shows an empty message, a like-count result
 * updates the matching rows, and an error result shows a snackbar or an error message. The
 * EventBus observer for key 23 is added in onStart and removed in onDestroy.
 */
package app.callback

import accountselector.TaskHolder
import app.account.ScreenEventHandler
import app.account.password.DispatchClickListener
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.common.ChannelRole
import app.common.ChannelType
import app.databinding.WaysToSaveFragmentBinding
import app.dispatch3.DispatchAdapter
import app.result.EventBus
import app.stopservice.TabSelectionListener
import app.util.FormDataUtils
import app.util.ModuleRegistry
import app.util.SessionManager
import app.util.hide
import app.util.show
import app.util.showActivitySnackbar
import audit.AuditLogger
import callbacks.NoOpCallback
import efficiency.EfficiencyViewModel
import efficiencymodel.EfficiencyProgramData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.android.material.snackbar.Snackbar

class EnergyTipsFragment : BaseFragment() {
    /**
     * Read by the like-count observer, so it must be set before a like-count result arrives, or
     * that observer throws UninitializedPropertyAccessException.
     */
    lateinit var likedEfficiencyTip: EfficiencyProgramData
    /** The tip a like is sent for (the tips list's like button sets it). */
    var selectedProgram: EfficiencyProgramData
        get() = likedEfficiencyTip
        set(value) { likedEfficiencyTip = value }
    /**
     * Set in onCreateView and dereferenced with !!, so the observers and onViewCreated assume the
     * view exists when they run.
     */
    var binding: WaysToSaveFragmentBinding? = null
    /**
     * Overwritten in onViewCreated from the "Tab" argument, and read by both the request mapping
     * and the empty-message choice.
     */
    var tipType: WaysToSaveTab = WaysToSaveTab.REBATES
    val viewModel: EfficiencyViewModel by viewModels()
    /**
     * Each tips result replaces this list, and its indices match the adapter rows that the
     * like-count observer redraws.
     */
    var tips = ArrayList<EfficiencyProgramData>()
    /**
     * Evaluated once, when the fragment is constructed, and falls back to an empty string when
     * there is no current account or type.
     */
    private val accountType =
        FormDataUtils.getCurrentAccount()?.accountType?.toString().orEmpty()

    /**
     * The same instance is passed to observe and to removeObserver, so the removal matches the
     * registration.
     */
    private val updateListener = ScreenEventHandler(this, 6)

    /**
     * Maps the tab to a code, for example RESOURCES sends "3", and the result comes back through
     * the viewModel.tips observer.
     */
    fun sendTipTypeAnalytics() {
        val contentType = when (tipType) {
            WaysToSaveTab.REBATES -> "4"
            WaysToSaveTab.RESOURCES -> "3"
            WaysToSaveTab.MYWAYSTOSAVE -> "2"
            WaysToSaveTab.MOSTREPEATED -> "1"
            else -> "0"
        }

        viewModel.getEfficiencyTips(contentType, accountType)
    }

    override fun observeViewModel() {
        //region Observe the recommended data
        viewModel.tips.observe(this) {
            // A result with null data is ignored, so the dialog stays open and the list stays as
            // it was.
            val tipsData = it.data
            tipsData?.let { tipData ->
                dismissDialog()
                dismissDialog()
                if (tips.size > 0)
                    tips.clear()
                // After this step the field refers to the result list itself, which the adapter
                // built below also holds.
                tips= tipData
                // The empty message depends on the tab, and MYWAYSTOSAVE and MOSTREPEATED use the
                // same pair of resources.
                if (tips.size <= 0) {
                    var strMsg = when (tipType) {

                        WaysToSaveTab.REBATES -> formatResourceStrings(
                            2131954005,
                            2131954006
                        )
                        WaysToSaveTab.RESOURCES -> formatResourceStrings(
                            2131954007,
                            2131954008
                        )
                        WaysToSaveTab.MYWAYSTOSAVE -> formatResourceStrings(
                            2131954009,
                            2131954010
                        )
                        WaysToSaveTab.MOSTREPEATED -> formatResourceStrings(
                            2131954009,
                            2131954010
                        )
                    }
                    binding!!.noTextFound.text = strMsg
                    binding!!.rlTextNotFound.show()
                    binding!!.noTextFound.show()
                    binding!!.rcvWaysToSaveList.hide()
                } else {
                    binding!!.rlTextNotFound.hide()
                    binding!!.noTextFound.hide()
                    binding!!.rcvWaysToSaveList.show()
                }

                // A new adapter is built and attached for every non-null tips result.
                val adapter = AccountInfo(binding!!.rcvWaysToSaveList.context,
                    tips, VenmoConfig(this, 0), NoOpCallback(), DispatchAdapter(this, 25))
                binding!!.rcvWaysToSaveList.adapter = adapter
            }
        }
        viewModel.likeCount.observe(this) {
            val likeCount = it.data
            likeCount?.let { countData ->
                dismissDialog()
                // Every tip whose tipId matches the liked tip is updated, so duplicate ids all
                // change. The count and likedByUser come from the response, and the status comes
                // from likedEfficiencyTip. Only the changed row is redrawn.
                tips.forEachIndexed { index, efficiencyProgramData ->
                    if(efficiencyProgramData.tipId == likedEfficiencyTip.tipId) {
                        tips[index].likeCount = countData.likeCount
                        tips[index].likedByUser = countData.likedByUser
                        tips[index].status = likedEfficiencyTip.status
                        binding!!.rcvWaysToSaveList.adapter?.notifyItemChanged(index)
                    }
                }
            }
        }
        viewModel.errorEvent.observe(this, {
            val data = it.data
            data?.let {

                dismissDialog()
                // Status codes 102 and 103 show an indefinite snackbar with an action, but only
                // while an activity is attached. Any other code goes to showErrorMessage.
                when(it.statusCode){
                    102, 103 -> activity?.let {
                        showActivitySnackbar(it, data.message,
                            Snackbar.LENGTH_INDEFINITE,formatResourceStrings(2131953610, 2131953611),
                            DispatchClickListener(data, this, 21))
                    }else -> showErrorMessage(data)
                }
            }
        })
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        // Logged-in users get a resource title, and other users get the registry title for
        // "WAYS_TO_SAVE". The toolbar height is then set to zero.
        val title = if (SessionManager.isLoggedIn()) {
            formatResourceStrings(2131954033, 2131954034)
        } else {
            ModuleRegistry.getModuleTitle("WAYS_TO_SAVE")
        }
        return createToolbarDialog(title).apply {
            toolbarHeight = 0f
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment's own root view is returned to the framework.
        binding = WaysToSaveFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onStart, which uses the same listener instance.
        EventBus.removeObserver(23, updateListener)
    }
    override fun onStart() {
        super.onStart()
        EventBus.observe(23, this, updateListener)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // One tab a tip type (TabSelectionListener kind 7 switches the list); the selected tab
        // comes back from the arguments' "Tab" after a recreation.
        tipType = WaysToSaveTab.entries[arguments?.getInt("Tab", 0) ?: 0]
        // Each tab gets its title as text and content description and is tagged with its enum.
        // addTab selects only the tab equal to tipType.
        binding!!.tlWaysToSaveList.run {
            for (tab in WaysToSaveTab.entries) {
                val title = when (tab) {
                    WaysToSaveTab.REBATES -> formatResourceStrings(2131954019, 2131954020)
                    WaysToSaveTab.RESOURCES -> formatResourceStrings(2131954015, 2131954016)
                    WaysToSaveTab.MYWAYSTOSAVE -> formatResourceStrings(2131954027, 2131954028)
                    WaysToSaveTab.MOSTREPEATED -> formatResourceStrings(2131954003, 2131954004)
                }
                newTab().apply { text = title; contentDescription = title; tag = tab }.let { addTab(it, tab == tipType) }
            }
            addOnTabSelectedListener(TabSelectionListener(this@EnergyTipsFragment, 7))
        }
        // The description is shown only when the starting tab is REBATES.
        if (tipType != WaysToSaveTab.REBATES) binding!!.tvTabDesc.hide()
        // Requests the Common and WaysToSave channels, both with role None, and the result goes
        // through TaskHolder kind 24.
        AuditLogger.fetchModules(mainViewModel , listOf(ChannelType.Common to ChannelRole.None,
            ChannelType.WaysToSave to ChannelRole.None), TaskHolder(this, 24))
    }
}
