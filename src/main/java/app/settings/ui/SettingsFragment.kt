/*
 * Shows the settings screen with a preferred-language row, a touch-ID row and switch, and a save
 * button, and wires each to ClickHandler or CheckedChangeHandler actions. A language picked
 * through the dialog flow stays in selectedLanguage until applyLanguage stores it, clears the text
 * caches and opens the dashboard. Touch-ID state lives in the TOUCHENABBLED preference, and the
 * switch is redrawn from it with its listener detached. The binding exists only between
 * onCreateView and onDestroy, and the methods that use it assume it is set.
 */
package app.settings.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding.CardBinding
import app.constants.CacheStore
import app.account4.DefaultFactoryLambda as DefaultViewModelFactoryLambda
import app.account4.FragmentSupplier as FragmentHolderLambda
import app.stopservice.FunctionObserver
import app.account4.ViewModelStoreOwnerSupplier as OwnerProducerLambda
import keys.KeyParts as CipherConfig
import app.dispatch.TaskDispatcher
import app.profile.viewmodel.MyProfileViewModel
import app.views.ViewFinder
import app.util.SupportLinks as AccessControl
import app.util.AppUtils
import app.util.LanguageItem
import app.util.ModuleRegistry
import app.util.UiHelper
import app.vmutil.ViewModelHelper
import com.pelnelio.scm.application.utils.SecureConstant
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.application.widget.SCMTextView
import me.aflak.libraries.view.Fingerprint

class SettingsFragment : BaseFragment() {

    /**
     * Set by ResultObserver kind 0 and cleared only after a failed UPDATE_LANGUAGE request. While
     * it is non-null, a back press applies it.
     */
    var selectedLanguage: LanguageItem? = null

    /**
     * Read with !! throughout, so any use before onCreateView or after onDestroy throws.
     */
    var binding: CardBinding? = null

    /**
     * Lazily creates MyProfileViewModel against the owner the lambdas supply. ViewModelStoreLambda
     * kind 0 gives that owner's store and kind 1 gives its creation extras.
     */
    val viewModelBridge = run {
        val ownerProducer = FragmentHolderLambda(this, 15)
        val dispatchersOwner = lazy(OwnerProducerLambda(ownerProducer, 15))
        ViewModelHelper.createViewModelLazy(
            this@SettingsFragment,
            MyProfileViewModel::class,
            ViewModelStoreLambda(dispatchersOwner, 0),
            ViewModelStoreLambda(dispatchersOwner, 1),
            DefaultViewModelFactoryLambda(this, dispatchersOwner, 15)
        )
    }

    /**
     * Kept as one instance so refreshTouchSwitch can detach it and attach the same listener again.
     */
    val touchSwitchListener = CheckedChangeHandler(this, 0)

    override fun shouldInterceptBack(): Boolean {
        // Returning true consumes the back press after the pending language is applied.
        return if (selectedLanguage != null) {
            applyLanguage()
            true
        } else {
            false
        }
    }

    /**
     * Called by the switch listener when biometric status is 0, and by the touch-ID row when
     * fingerprints are enrolled.
     */
    fun startFingerprintAuth() {
        val fp = Fingerprint(activity)
        fp.b = TaskDispatcher(this, 22)
        fp.d = CipherConfig(
            SecureConstant.getKal(),
            SecureConstant.getKpa()
        )
        fp.a(getString(2131955950))
    }

    fun refreshTouchSwitch() {
        val sb = binding!!.touchSwitch
        // Detaching first stops setChecked from reaching CheckedChangeHandler, which would
        // otherwise start authentication or ask for confirmation. Example: with TOUCHENABBLED
        // stored as true, the switch turns on without any dialog.
        sb.setOnCheckedChangeListener(null)
        sb.setChecked(ViewFinder.getPrefBoolean(false, "TOUCHENABBLED") as Boolean)
        sb.setOnCheckedChangeListener(touchSwitchListener)
    }

    fun applyLanguage() {
        // Does nothing without a pending choice, or once the fragment is detached from its
        // activity.
        val lang = selectedLanguage ?: return
        val activity = activity ?: return
        val current = ViewFinder.getPrefString("EN_US", "com.pelnelio.scm.language_code") as String?
        if (current != lang.getLanguageCode()) {
            ViewFinder.putPrefString(lang.getLanguageCode(), "com.pelnelio.scm.language_code")
            ViewFinder.putPrefString(lang.getLanguage(), "com.pelnelio.scm.language_name")
            CacheStore.labelCache.clear()
            CacheStore.textCache.clear()
            CacheStore.resourceCache.clear()
        }
        UiHelper.navigateToDashboard(activity)
    }

    override fun observeViewModel() {
        // Kind 1 handles the language update message and kind 2 handles errors from errorLiveData,
        // both tied to this fragment's lifecycle.
        viewModelBridge.value.languageResult.observe(
            this,
            FunctionObserver(4, ResultObserver(this, 1))
        )
        viewModelBridge.value.errorLiveData.observe(
            this,
            FunctionObserver(4, ResultObserver(this, 2))
        )
    }

    override fun getBottomSheetConfig(): ToolbarConfig? {

            // Only a top-level fragment gets a toolbar dialog, titled from the APP_SETTING module.
            // When nested inside another fragment, it gets none.
            return if (parentFragment == null) {
                val resId =
                    ModuleRegistry.getModuleTitle("APP_SETTING")
                createToolbarDialog(resId)
            } else null
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558600, container, false)

        val id: Int = 2131361997
        // Each lookup throws a NullPointerException that names the missing resource, so a layout
        // without any of these views fails here. Three of the views are checked but not kept.
        val btnSettingsSave = ViewFinder.findChildViewById(view, id) as SCMButton?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")

        val id2: Int = 2131362174
        val clPreferredLanguage = ViewFinder.findChildViewById(view, id2) as ConstraintLayout?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id2)}")

        val id3: Int = 2131362563
        ViewFinder.findChildViewById(view, id3) as IconTextView?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id3)}")

        val id4: Int = 2131362745
        val itvTouchId = ViewFinder.findChildViewById(view, id4) as IconTextView?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id4)}")

        val id5: Int = 2131362842
        ViewFinder.findChildViewById(view, id5) as SCMTextView?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id5)}")

        val id6: Int = 2131362862
        ViewFinder.findChildViewById(view, id6) as SCMTextView?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id6)}")

        val id7: Int = 2131363010
        val llTouchID = ViewFinder.findChildViewById(view, id7) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id7)}")

        val id8: Int = 2131363517
        val touchSwitch = ViewFinder.findChildViewById(view, id8) as SCMSwitchButton?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id8)}")

        val id9: Int = 2131363880
        val tvLanguage = ViewFinder.findChildViewById(view, id9) as SCMTextView?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id9)}")

        // Throws ClassCastException if the layout's root is not a CoordinatorLayout.
        val root = view as CoordinatorLayout
        binding = CardBinding(
            root,
            btnSettingsSave,
            clPreferredLanguage,
            itvTouchId,
            llTouchID,
            touchSwitch,
            tvLanguage,
            12
        )
        return root
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the view references held through the binding.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding!!
        val clPreferredLanguage = b.clPreferredLanguage
        AppUtils.applyCommonStyle(clPreferredLanguage)
        // The language row shows only when the MyAccount.Settings.Language feature is enabled.
        if (AccessControl.isFeatureEnabled("MyAccount.Settings.Language")) {
            AppUtils.makeVisible(clPreferredLanguage)
        } else {
            AppUtils.makeGone(clPreferredLanguage)
        }
        val llTouchID = b.llTouchID
        AppUtils.applyCommonStyle(llTouchID)
        val itvTouchId = b.itvTouchId
        AppUtils.applyIconStyle(itvTouchId)
        val b1 = binding!!
        b1.clPreferredLanguage.setOnClickListener(ClickHandler(this, 0))
        b1.llTouchID.setOnClickListener(ClickHandler(this, 1))
        b1.btnSettingsSave.setOnClickListener(ClickHandler(this, 2))
        b1.touchSwitch.setOnCheckedChangeListener(touchSwitchListener)
        val b2 = binding!!
        // Shows the stored language name, or English when none is stored.
        b2.tvLanguage.setText(ViewFinder.getPrefString("English", "com.pelnelio.scm.language_name") as String?)
        // Runs after the listener is attached. It detaches and reattaches the listener, so setting
        // the initial state opens no dialog.
        refreshTouchSwitch()
    }
}
