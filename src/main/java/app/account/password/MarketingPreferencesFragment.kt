/*
 * Shows a bottom sheet with one chip per marketing category passed in the arguments, and lets the
 * user cancel or save the choices. onViewCreated reads the Category list into marketingItems and
 * builds the chips, and the buttons get MarketingClickListener instances that post the list.
 * setupScreen registers MarketingUpdateCallback observers on the view model's marketingUpdate and
 * errorLiveData to report success or an error. newInstance supplies both the bundle and the parent
 * screen, which the success path refreshes.
 */
package app.account.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.base.BaseBottomSheetDialogFragment
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import app.base.DispatchLambda
import app.binding.ViewHumadityBinding
import app.util.AppUtils
import app.lazy.LazyValue
import app.forms.ChipViewHolder
import app.model.Category
import app.profile.viewmodel.MyProfileViewModel
import app.stopservice.FunctionObserver
import app.util.SessionManager
import app.views.ViewFinder
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

class MarketingPreferencesFragment : BaseBottomSheetDialogFragment() {
    /** My Profile, whose preferences are loaded again once these are saved. */
    var parentScreen: DashboardFragment? = null

    /**
     * Set in onCreateView and cleared in onDestroy; onViewCreated and the error callback
     * dereference it with !!, so both assume the view exists.
     */
    var binding: MarketingPreferencesBinding? = null

    /**
     * Replaced in onViewCreated with the list from the arguments. The same Category objects become
     * the chip tags, and MarketingClickListener reads each one's selected flag when saving.
     */
    @kotlin.jvm.JvmField
    var marketingItems: ArrayList<Category> = arrayListOf()

    val viewModel: Lazy<MyProfileViewModel> = viewModels()

    /**
     * One listener instance is shared by every chip.
     */
    private val checkedListener = LazyValue(DispatchLambda(this, 26))

    override fun getTitle(): String = getFormattedString(2131951703, 2131951706)

    override fun setupScreen() {
        // Action 0 of MarketingUpdateCallback handles a successful save and action 1 handles an
        // API error; both observers are tied to this fragment's lifecycle.
        viewModel.value.marketingUpdate.observe(
            this,
            FunctionObserver(20, MarketingUpdateCallback(this, 0)),
        )
        viewModel.value.errorLiveData.observe(
            this,
            FunctionObserver(20, MarketingUpdateCallback(this, 1)),
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(2131558587, container, false)
        // missingId always holds the id being checked, so the exception below names the first
        // required view that was not found.
        var missingId = 2131362122
        val chipGroup = ViewFinder.findChildViewById(view, 2131362122) as ChipGroup?
        if (chipGroup != null) {
            val root = view as CoordinatorLayout
            missingId = 2131362913
            val buttonsView = ViewFinder.findChildViewById(view, 2131362913)
            if (buttonsView != null) {
                val buttons = ViewHumadityBinding.bind(buttonsView)
                missingId = 2131363926
                // These two text views are only checked for presence; the binding does not keep
                // them.
                if ((ViewFinder.findChildViewById(view, 2131363926) as SCMTextView?) != null) {
                    missingId = 2131363939
                    if ((ViewFinder.findChildViewById(view, 2131363939) as SCMTextView?) != null) {
                        binding = MarketingPreferencesBinding(root, chipGroup, root, buttons)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        // Dropped so the destroyed view hierarchy is no longer referenced.
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.applyInsets(binding!!.clContainer)
        // Requires arguments holding this list, because a null result cannot be cast to ArrayList
        // below.
        val list =
            arguments?.let {
                BundleCompat.getParcelableArrayList(
                    it,
                    "com.pelnelio.scm.EXTRA_MARKETING_ALERT_LIST",
                    Category::class.java,
                )
            }
        marketingItems = list as ArrayList<Category>

        // Clearing first keeps chips from being added twice if the view is created again.
        binding!!.chipGroup.removeAllViews()
        LayoutInflater.from(binding!!.chipGroup.context).let { inflater ->
            if (marketingItems.size > 0) {
                for (category in marketingItems) {
                    val chip = ChipViewHolder.inflate(inflater, binding!!.chipGroup).owner as Chip
                    AppUtils.applyChipStyle(chip)
                    chip.text = category.categoryName
                    chip.tag = category
                    // isChecked is set before the listener is attached, so restoring the saved
                    // state does not fire it.
                    chip.isChecked = category.selected
                    chip.setOnCheckedChangeListener(checkedListener.value as CompoundButton.OnCheckedChangeListener)
                    binding!!.chipGroup.addView(chip)
                }
            }
        }

        binding!!.buttons.apply {
            saveButton.text = this@MarketingPreferencesFragment.getFormattedString(2131952349, 2131952353)
            cancelButton.text = this@MarketingPreferencesFragment.getFormattedString(2131952301, 2131952302)
        }
        // Cancel uses action 0 and save uses action 1 of MarketingClickListener.
        binding!!.buttons.cancelButton
            .setOnClickListener(MarketingClickListener(this@MarketingPreferencesFragment, 0))
        binding!!.buttons.saveButton
            .setOnClickListener(MarketingClickListener(this@MarketingPreferencesFragment, 1))
        trackScreenView(this, "Edit Marketing Preferences in My Profile", "Edit Marketing Preferences")
    }

    companion object {
        @JvmStatic
        fun trackScreenView(
            fragment: MarketingPreferencesFragment,
            key: String,
            value: String,
        ) {
            // Sends an Account / My Profile event with value passed before key, a new session id
            // and an empty argument map. For example, the cancel call passes "Cancel Marketing
            // Preferences" ahead of the cancelled message.
            val args = HashMap<String, Any>()
            BaseBottomSheetDialogFragment.logAnalyticsEvent(
                fragment,
                "Account",
                "My Profile",
                value,
                key,
                SessionManager.generateSessionId(),
                1,
                args,
            )
        }

        /** The editor of My Profile's marketing categories (the list under EXTRA_MARKETING_ALERT_LIST in [bundle]). */
        @JvmStatic
        fun newInstance(bundle: Bundle, parent: DashboardFragment): MarketingPreferencesFragment =
            MarketingPreferencesFragment().apply {
                // onViewCreated reads these arguments, and the success callback calls
                // refreshProfile on parentScreen.
                arguments = bundle
                parentScreen = parent
            }
    }
}
