/*
 * Runs a two-step installment-plan request: step 1 adds InstallmentRequestFragment and step 2 adds
 * InstallmentReviewFragment as child fragments, while a Stepper view shows progress. currentStep
 * holds the position in the flow. goToNextStep adds the fragment for the new step, and
 * goToPreviousStep pops the child back stack or leaves the flow when that stack is empty.
 * getStepperData exposes the shared BillingInfo and getArrangementViewModel exposes the view
 * model. paymentCallbacks either steps back for editing or enrolls the plan, and a successful
 * enrolment finishes the activity.
 */
package billing.extension

import app.base.BaseFragment
import app.base.PaymentFlowListener
import app.base.ToolbarConfig
import app.common.ChannelRole
import app.common.ChannelType
import callbacks.ModalController
import app.parsing.InstallmentPlanParser
import app.payment.model.BillingInfo
import app.util.AppContextHolder
import app.util.SessionManager
import app.util5.SelectedAccountHolder
import app.payment.viewmodel.PaymentArrangementViewModel
import app.binding.StepChangeListener
import audit.AuditLogger
import com.pelnelio.scm.R
import com.vikas442.stepper.Stepper
import androidx.fragment.app.viewModels
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlin.Pair
import org.json.JSONObject
import steps.StepNumber

class ProfileFragment : BaseFragment(), ModalController, PaymentFlowListener, ReviewCallback {

    private var binding: StepperFlowBinding? = null
    private val viewModel by viewModels<PaymentArrangementViewModel>()
    /**
     * Shared request state. onCreate fills its accountSummary from the INSTALLMENT_PLAN argument,
     * or from an empty JSON object when that argument is missing.
     */
    private val requestData = BillingInfo()
    private var currentStep = 1
    private val firstStep = 1
    private val stepCount = 2

    override fun shouldInterceptBack(): Boolean {
        // Returning true tells the caller the back press was handled. At step 1 it returns false,
        // so the default back handling applies.
        if (currentStep > firstStep) {
            goToPreviousStep()
            return true
        }
        return false
    }

    private fun goToPreviousStep() {
        // currentStep goes down before the back stack is checked, so it is one lower even when
        // goBack runs.
        currentStep--
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStackImmediate()
            updateStepper()
        } else {
            goBack()
        }
    }

    private fun updateStepper() {
        // Reads binding with !!, so it must run only after onCreateView.
        binding!!.stepperLayout.stepper.setCurrentStepNumber(Stepper.toNumberChain(if (firstStep < 1) currentStep + 1 else currentStep))
    }

    override fun getStepperData(): Any = requestData

    override fun observeViewModel() {
        // Eligibility results only close the progress dialog here.
        viewModel.paymentExtensionEligibility.observe(this) { dismissDialog() }
        // Once the plan is enrolled the request is done and the flow closes.
        viewModel.installmentEnrollResult.observe(this) {
            dismissDialog()
            activity?.finish()
        }
        viewModel.errorLiveData.observe(this) { event ->
            dismissDialog()
            event.data?.let { showErrorMessage(it) }
        }
    }
    
    override fun getBottomSheetConfig(): ToolbarConfig = createToolbarDialog(
        title = getFormattedString(R.string.ML_Title_InstallmentRequest, R.string.bills_request_installment_plan)
    )

    override fun onBackClicked() {
        goToPreviousStep()
    }

    override fun onCreate(savedInstanceState: Bundle?) {   
        super.onCreate(savedInstanceState)
        // Starts one below the first step so that the goToNextStep call in onViewCreated lands on
        // step 1: 1 - 1 = 0, then 0 + 1 = 1.
        currentStep = firstStep - 1
        val installmentPlan = arguments?.getString("com.pelnelio.scm.INSTALLMENT_PLAN", "{}") ?: "{}"
        requestData.accountSummary = InstallmentPlanParser.parse(JSONObject(installmentPlan))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = StepperFlowBinding.inflateBinding(inflater, container)
        return binding!!.root
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rootView = this.view
        // The maximum step is derived from stepCount, which is 2.
        val maxStep = Stepper.toNumberSwitch(stepCount)
        val stepper = rootView?.findViewById<Stepper?>(R.id.stepper)
        stepper?.apply {
            setMaxStepNumber(maxStep)
            setCurrentStepNumber(StepNumber.ONE)
            setLifeCycleChangeListener(childFragmentManager)
            setFragmentBackStackChangeListener(childFragmentManager)
        }

        stepper?.setStepChangedListener(
            StepChangeListener(
                childFragmentManager,
                rootView,
                maxStep,
                6
            ))

        // Runs while currentStep is still 0. goToNextStep then moves to 1 and updates the stepper
        // again.
        updateStepper()
        goToNextStep()

        AuditLogger.fetchModules(
            getMainViewModel(),
            listOf(
                Pair(ChannelType.Billing, ChannelRole.PaymentArrangement),
                Pair(ChannelType.Common, ChannelRole.None)
            ),
            null
        )
    }

    override fun goToNextStep() {
        // A step number other than 1 or 2 adds no fragment, but currentStep and the stepper still
        // move forward.
        currentStep++
        when (currentStep) {
            1 -> {
                AppContextHolder.addFragment(
                    childFragmentManager,
                    InstallmentRequestFragment().apply {
                        arguments = Bundle()
                    },
                    "InstallmentPlanDetailFragment",
                    true,
                    true
                )
            }

            2 -> {
                AppContextHolder.addFragment(
                    childFragmentManager,
                    InstallmentReviewFragment().apply {
                        arguments = null
                    },
                    "InstallmentReviewFragment",
                    true,
                    true
                )
            }
        }
        updateStepper()
    }

    override fun getArrangementViewModel(): PaymentArrangementViewModel = viewModel

    /** Edit returns to the installment step; apply enrolls the chosen installments. */
    override fun paymentCallbacks(action: Int) {
        if (action == REQUEST_STEP_EDIT) {
            goToPreviousStep()
            return
        }
        // Without a selected account or login data, the call returns quietly and nothing is
        // enrolled.
        val account = SelectedAccountHolder.selectedAccount ?: return
        val session = SessionManager.getLoginData() ?: return
        hideKeyboard()
        // The result arrives through installmentEnrollResult or errorLiveData, which
        // observeViewModel watches.
        viewModel.enrollInstallmentPlan(session.userId, account.serviceAccountNumber, account.customerNumber, requestData)
    }
}
