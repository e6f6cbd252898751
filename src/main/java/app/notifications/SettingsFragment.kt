/*
 * Shows a settings screen with a TFA switch and two action buttons, and the switch's starting
 * state comes from the fragment arguments. onCreate reads the flag, and onCreateView inflates the
 * layout and builds the binding after checking every required child view. onViewCreated then fills
 * in text and wires listeners, so it depends on onCreateView having run. observeViewModel watches
 * the view model's TFA status and preference status, and each reports back to this fragment
 * through NotificationActionLambda.
 */
package app.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import app.account.password.DispatchClickListener
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding.AddressDaoHolder
import app.binding.AppUtils
import module.items.SwitchCheckedListener
import app.notificationpref.NotificationPreferenceViewModel
import app.help.RegistrationClickListener
import app.util.FormDataUtils
import app.util.ViewUtils
import app.views.ViewFinder
import app.account4.DefaultFactoryLambda
import app.account4.FragmentSupplier
import app.account4.ViewModelStoreOwnerSupplier
import app.login.otp.ViewModelStoreProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.application.widget.SCMTextView
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.internal.Reflection

class SettingsFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. onViewCreated reads it with !!, so it relies
     * on onCreateView having returned a view first.
     */
    var binding: AddressDaoHolder? = null
    /**
     * The supplier feeds ownerLazy, and both feed the store and factory lookups passed to
     * createViewModelLazy below.
     */
    private val supplier = FragmentSupplier(this, 28)

    /**
     * LazyThreadSafetyMode.NONE skips synchronisation, so the first access must come from a single
     * thread, as fragment callbacks on the main thread do.
     */
    private val ownerLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelStoreOwnerSupplier(supplier, 28))
    val viewModel = AppUtils.createViewModelLazy(
        this,
        NotificationPreferenceViewModel::class,
        ViewModelStoreProvider(ownerLazy, 26),
        ViewModelStoreProvider(ownerLazy, 27),
        DefaultFactoryLambda(this, ownerLazy, 28)
    )

    override fun observeViewModel() {
        // The fragment itself is the lifecycle owner here, so these observers stay active across
        // view recreation until the fragment is destroyed.
        viewModel.value.tfaStatusLiveData.observe(
            this,
            PreferenceObserver(1, NotificationActionLambda(this, 1))
        )
        viewModel.value.preferenceStatus.observe(
            this,
            PreferenceObserver(1, NotificationActionLambda(this, 2))
        )
    }


    /**
     * Filled from the arguments in onCreate and applied to the switch in onViewCreated. It stays
     * false when there are no arguments, and getBoolean returns false when the key is absent.
     */
    var tfaEnabled: Boolean = false

    override fun getBottomSheetConfig(): ToolbarConfig {
        val config = BaseFragment.createToolbar(
            this,
            formatResourceStrings(2131952200, 2131952217)
        )
        ToolbarConfig.configure(config)
        return config
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            tfaEnabled = it.getBoolean("com.pelnelio.scm.TFA_PREFERENCE_DATA")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragement_preferences, null, false)
        val mainActionsLayout = ViewFinder.findChildViewById(view, R.id.mainActionsLayout)
        if (mainActionsLayout == null) {
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.mainActionsLayout)))
        }
        // The included action layout gets its own AddressDaoHolder, which is stored as the outer
        // binding's included field.
        val included = AddressDaoHolder.bind(mainActionsLayout)
        if ((ViewFinder.findChildViewById(view, R.id.iconImageView) as IconTextView?) == null) {
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.iconImageView)))
        }
        if (ViewFinder.findChildViewById(view, R.id.imageView) == null) {
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.imageView)))
        }
        if ((ViewFinder.findChildViewById(view, R.id.infoText) as SCMTextView?) == null) {
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.infoText)))
        }
        val toggle =
            ViewFinder.findChildViewById(view, R.id.toggle) as SCMSwitchButton?
        if (toggle == null) {
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.toggle)))
        }
        val scmTextView2 =
            ViewFinder.findChildViewById(view, R.id.descriptionText) as SCMTextView?
        if (scmTextView2 == null) {
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.descriptionText)))
        }
        if ((ViewFinder.findChildViewById(view, R.id.tvHeader) as SCMTextView?) == null) {
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.tvHeader)))
        }
        val scmTextView3 =
            ViewFinder.findChildViewById(view, R.id.tvLearnMoreAboutTFA) as SCMTextView?
        if (scmTextView3 == null) {
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.tvLearnMoreAboutTFA)))
        }
        // The layout root must be a ScrollView, or this cast throws.
        val scrollView = view as ScrollView
        binding = AddressDaoHolder(
            scrollView,
            included,
            toggle,
            scmTextView2,
            scmTextView3
        )
        return scrollView
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Two holders are in use: the outer holder's secondaryView is the switch, and the included
        // holder's primaryView and secondaryView are the two buttons.
        val addressDaoHolder = binding!!
        val actions = addressDaoHolder.included as AddressDaoHolder
        (actions.primaryView as SCMButton).text = formatResourceStrings(2131952349, 2131952353)
        val string = this.formatResourceStrings(2131952301, 2131952302)
        (actions.secondaryView as SCMButton).text = string
        // Upper-cased with Locale.ROOT so the switch labels do not follow the device language's
        // casing rules.
        val upperCase =
            this.formatResourceStrings(2131952369, 2131952370).uppercase(
                Locale.ROOT
            )
        val scmSwitchButton = addressDaoHolder.secondaryView as SCMSwitchButton
        scmSwitchButton.setTextOn(upperCase)
        val upperCase2 =
            this.formatResourceStrings(2131952331, 2131952332).uppercase(
                Locale.ROOT
            )
        scmSwitchButton.setTextOff(upperCase2)
        // Set before the checked listener is attached below, so applying the initial state does
        // not trigger SwitchCheckedListener.
        scmSwitchButton.isChecked = tfaEnabled

        val binding = this.binding!!
        val included = binding.included as AddressDaoHolder
        (included.primaryView as SCMButton).setOnClickListener(
            DispatchClickListener(
                9,
                this,
                binding
            )
        )
        (included.secondaryView as SCMButton).setOnClickListener(FragmentClickListener(this, 0))

        (binding.secondaryView as SCMSwitchButton).setOnCheckedChangeListener(SwitchCheckedListener(1, binding, this))
        (included.primaryView as SCMButton).isEnabled = false

        // The primary button has just been disabled, and nothing in this method enables it again.
        val learnMore = binding.learnMore as SCMTextView
        ViewUtils.underline(learnMore)
        learnMore.setOnClickListener(RegistrationClickListener(5))

        val descriptionText = binding.primaryView as SCMTextView
        // Only the phrase "email or text (mobile phone)" inside the description is passed as the
        // clickable span, and taps on it go to NotificationActionLambda kind 0.
        FormDataUtils.makeTextClickable(descriptionText, descriptionText.text.toString(), "email or text (mobile phone)", NotificationActionLambda(this, 0))
    }

}
