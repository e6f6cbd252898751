package billing.extension

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.base.BaseFragment
import app.base.FunctionObserver
import app.base.PaymentFlowListener
import app.base.ToolbarConfig
import app.binding.StepChangeListener
import app.convert.ExtensionParser
import app.util.AppUtils
import app.util.SessionManager
import app.util5.SelectedAccountHolder
import app.payment.model.RequestExtensionData
import app.payment.viewmodel.PaymentArrangementViewModel
import app.util.AppContextHolder
import com.pelnelio.scm.R
import com.vikas442.stepper.Stepper
import callbacks.ModalController
import org.json.JSONObject
import steps.StepNumber

/**
 * Hosts a two-step extension flow (detail, then review) in child fragments and keeps the Stepper
 * in step with currentStep.
 */
class RequestPaymentExtensionFragment : BaseFragment(), ModalController, PaymentFlowListener, ReviewCallback {
    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog("Request Payment Extension")
    }

    private lateinit var binding: StepperFlowBinding
    private val firstStep = 1
    private val lastStep = 2
    private var currentStep = firstStep
    @get:JvmName("viewModelLazy")
    private val viewModel: PaymentArrangementViewModel by viewModels()
    val extensionHolder = RequestExtensionData().apply { amountType = "T" }


    fun getViewModel() = viewModel

    override fun onBackClicked() {
        goBack3()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts at 0 so the showNextFragment call in onViewCreated moves to step 1 and shows the
        // detail step.
        currentStep = firstStep - 1
        // A missing argument falls back to "{}" so JSONObject never gets null; a malformed string
        // still throws JSONException.
        val jsonStr = arguments?.getString("com.pelnelio.scm.EXTENSION", "{}") ?: "{}"
        extensionHolder.extension = ExtensionParser.parse(JSONObject(jsonStr))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StepperFlowBinding.inflateBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val steps = Stepper.toNumberSwitch(lastStep)
        val initialStep = StepNumber.ONE

        // Initialize the Stepper
        view.findViewById<Stepper>(R.id.stepper)?.apply {
            setMaxStepNumber(steps)
            setCurrentStepNumber(initialStep)
            childFragmentManager?.let {
                setLifeCycleChangeListener(it)
                setFragmentBackStackChangeListener(it)
            }

        }?.setStepChangedListener(StepChangeListener(childFragmentManager, view, steps, 6))
        goToNextStep()
    }


    override fun goToNextStep() {
        // Values other than 1 or 2 add no fragment but still update the Stepper.
        currentStep++

        when (currentStep) {
            1 -> {
                AppContextHolder.goToFragment(
                    childFragmentManager,
                    SelectExtensionFragment().apply { arguments = Bundle() }, "ExtensionDetailFragment", true, true
                )
            }

            2 -> AppContextHolder.goToFragment(
                childFragmentManager,
                ExtensionReviewFragment().apply { arguments = null }, "ExtensionReviewFragment", true, true
            )

        }

        updateStepper()
    }

    fun goBack3() {
        // The step is decremented before the back-stack check; with an empty child back stack,
        // goBack leaves this screen instead.
        currentStep--
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            updateStepper()
        } else {
            goBack()
        }
    }

    override fun getStepperData(): Any {
        return extensionHolder
    }

    /**
     * With firstStep at 1 the count is passed as is, e.g. step 2 shows 2; only a firstStep below 1
     * would shift it up by one.
     */
    fun updateStepper() {
        binding.stepperLayout.stepper
            .setCurrentStepNumber(Stepper.toNumberChain(if (firstStep < 1) currentStep + 1 else currentStep))
    }

    /**
     * Results and API errors go to the same handler type, told apart by 0 and 1.
     */
    override fun observeViewModel() {
        viewModel.paymentExtensionResult.observe(
            this,
            FunctionObserver(17, PaymentExtensionResultHandler(0, this))
        )
        viewModel.errorLiveData.observe(this, FunctionObserver(17, PaymentExtensionResultHandler(1, this)))
    }

    /**
     * Back is consumed only past the first step; on step 1 false lets the host handle it.
     */
    override fun shouldInterceptBack() = if (currentStep > firstStep) {
        goBack3()
        true
    } else false

    override fun getArrangementViewModel(): PaymentArrangementViewModel = viewModel

    /**
     * Edit returns to the balance step; apply requests the extension of the chosen balance to the
     * extension date.
     */
    override fun paymentCallbacks(action: Int) {
        if (action == REQUEST_STEP_EDIT) {
            goBack3()
            return
        }
        val extension = extensionHolder.extension ?: return
        val account = SelectedAccountHolder.selectedAccount ?: return
        val session = SessionManager.getLoginData() ?: return
        val amount = if (extensionHolder.amountType == "T") extension.totalBalance else extension.pastBalance
        hideKeyboard()
        viewModel.setPaymentExtension(
            session.userId,
            account.serviceAccountNumber,
            account.customerNumber,
            AppUtils.formatAmount(amount),
            extension.extensionDate,
            extension.dueDate
        )
    }
}
