/*
 * Runs a two-step outage report: a details step, then a review step, each shown in the child
 * fragment manager while a stepper widget tracks progress. currentStep holds the position.
 * onCreate sets it to 0, and onViewCreated calls advanceStep once to reach step 1. After that,
 * advanceStep and goToPreviousStep move it up and down, and both end in updateStepper. All steps
 * share one OutageReportDraft, which children read through getStepperData and the review submit
 * reads back through outageData. Analytics go through the companion trackEvent, so every event
 * shares one category and the draft's session id.
 */
package app.outage

import com.pelnelio.scm.R

import app.base.BaseFragment
import app.base.PaymentFlowListener
import app.base.ToolbarConfig
import app.binding.StepChangeListener as OutageStepChangeListener
import steps.StepNumber
import app.util.UiHelper
import app.notifications.FunctionObserver
import app.outage2.OutageReportDraft
import callbacks.ModalController
import app.util.AppUtils
import app.util.SessionManager
import app.util.Utility
import app.util4.StringResolver
import com.vikas442.stepper.Stepper
import outage.viewmodel.OutageViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels

class ReportOutageFragment2 :
    BaseFragment(),
    PaymentFlowListener,
    ModalController {

    val viewModel: OutageViewModel by viewModels()
    /**
     * Step counter: 0 before the first advanceStep, 1 for the details step, 2 for review. minStep
     * and maxStep bound back handling and the stepper display.
     */
    private var currentStep = 1
    private val minStep = 1
    private val maxStep = 2

    private var _binding: ReportFlowBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * The draft lives as long as the fragment, not its view, so entered data survives a view being
     * recreated.
     */
    val outageData = OutageReportDraft()


    override fun getStepperData(): Any {
        return outageData
    }

    /**
     * Returns true when back was consumed, which means going from step 2 to step 1. At step 1 it
     * logs a cancel and returns false, so the back press continues past this fragment.
     */
    override fun shouldInterceptBack(): Boolean {
        return if (currentStep > minStep) {
            goToPreviousStep()
            true // intercepted
        } else {
            trackEvent("Enter Your Details", "Cancel Button Clicked")
            false // not intercepted
        }
    }
    /**
     * Decrements currentStep before checking the child back stack, so in the goBack branch the
     * counter has already dropped too. When an entry exists, it pops the top child fragment and
     * refreshes the stepper.
     */
    fun goToPreviousStep() {
        currentStep--
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            updateStepper()
        } else {
            trackEvent("Enter Your Details", "Cancel Button Clicked")
            goBack()
        }
    }


    private fun updateStepper() {
        // With minStep fixed at 1 the shift never applies, so logicalStep equals currentStep. The
        // clamp then caps it: currentStep 3 shows as 2, while 0 passes through unchanged.
        val logicalStep = if (minStep < 1) currentStep + 1 else currentStep
        val safeStep = if (logicalStep > maxStep) maxStep else logicalStep
        (binding.dataHolder.btnSecondary as Stepper).currentStepNumber = Stepper.h(safeStep)
    }

    override fun observeViewModel() {

        // reportResponse has two observers: ReportSubmitHandler mode 0 and the logging observer
        // below it. Errors go to ReportSubmitHandler mode 1. All three are bound to the fragment's
        // lifecycle, not the view's.
        viewModel.reportResponse.observe(this, FunctionObserver(0, ReportSubmitHandler(this, 0)))
        viewModel.errorLiveData.observe(this, FunctionObserver(0, ReportSubmitHandler(this, 1)))
        // The label carries only true/false emptiness flags. For example, account set, zipcode
        // empty and description set give "Account Number : true , ZipCode : false, Description :
        // true".
        viewModel.reportResponse.observe(this, FunctionObserver(0) { _: Any? ->
            trackEvent("Review and Confirm", "Outages Submitted : <Account Number : ${AppUtils.validate(outageData.accountNumber).isNotEmpty()} , ZipCode : ${outageData.zipcode.isNotEmpty()}, Description : ${outageData.description.isNotEmpty()}>",)
        })

        viewModel.outageLookup.observe(this, FunctionObserver(0) { _: Any? ->
            trackEvent("Review and Confirm", "Submit Next Step Outage submitted")
        })
    }

    fun onNavigateBack() {
        goToPreviousStep()
    }

    override fun onBackClicked() = onNavigateBack()

    override fun goToNextStep() = advanceStep()

    /** The report being filled in (the steps' stepper data). */
    val reportDraft: OutageReportDraft get() = outageData

    fun showErrorDialog(message: String) = UiHelper.showAlertDialog(message, requireActivity())


    override fun getBottomSheetConfig(): ToolbarConfig? =
        createToolbarDialog(StringResolver.resolve(2131954838, 2131954840)).apply {
            textSize = 0.0f
        }

    companion object {
        /**
         * Fixes the category and action name for every event of this flow and attaches the draft's
         * session id. It forwards everything by named arguments, so callers supply only the action
         * and the label.
         */
        fun ReportOutageFragment2.trackEvent(
            eventAction: String,
            eventLabel: String,
        ) {
            trackEvent(
                category = "Outages",
                actionName = "Report Outage",
                actionType = eventAction,
                actionNotes = eventLabel,
                sessionId = outageData.sessionId
            )

        }

        /** Logs a step of the report (an analytics event of the flow). */
        fun logMessage(fragment: ReportOutageFragment2, eventAction: String, eventLabel: String) =
            fragment.trackEvent(eventAction, eventLabel)

        /** Logs the end of a submitted report. */
        fun showSuccess(fragment: ReportOutageFragment2, eventAction: String, eventLabel: String) {
            fragment.trackEvent(eventAction, eventLabel)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new session id per fragment instance, so all events of one report carry the same id.
        outageData.sessionId = SessionManager.generateSessionId()

        // Starts one below minStep, at 0, because onViewCreated calls advanceStep, which
        // increments before choosing a fragment and so lands on step 1.
        currentStep = minStep - 1


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding =
            ReportFlowBinding.inflate(
                inflater,
                container,
                false
            )
        this._binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {

        val steps = Stepper.g(maxStep)
        val startStep = StepNumber.ONE

        val fragmentManager = this.childFragmentManager
        val stepper = view.findViewById<Stepper>(R.id.stepper)
        stepper?.apply {
            maxStepNumber = steps
            currentStepNumber = startStep
            setLifeCycleChangeListener(fragmentManager)
            setFragmentBackStackChangeListener(fragmentManager)
        }
        stepper?.setStepChangedListener(
            OutageStepChangeListener(fragmentManager, view, steps, 6))
        SessionManager.generateSessionId()
        // A logged-in user's draft starts with the default account's service account number. Both
        // branches then advance to step 1.
        if (SessionManager.isLoggedIn()) {
            outageData.accountNumber = AppUtils.validate(
                Utility.getDefaultAccount()?.serviceAccountNumber
            )
            advanceStep()
        } else {
            advanceStep()

        }


    }

    /**
     * Increments first, then shows the fragment for the new step. Values other than 1 or 2 replace
     * nothing but still refresh the stepper, which clamps the display to maxStep.
     */
    fun advanceStep() {
        currentStep++
        when (currentStep) {
            1 -> {
                // Step 1 shows the property form to logged-in users and the guest form otherwise.
                // Both go under the same tag and the same false, false flags.
                if (SessionManager.isLoggedIn()) {
                    Utility.replaceFragment(childFragmentManager, PropertyFormFragment().apply { arguments = null }, "ReportOutageFragment", false, false)
                    trackEvent("", "Report outage selection")
                } else {
                    Utility.replaceFragment(childFragmentManager, ReportOutageFragment().apply { arguments = null }, "ReportOutageFragment", false, false)
                    trackEvent("", "Report outage selection")

                }
            } 2 -> {
                // Like the submit-response event, this label carries only whether the account
                // number and zipcode are non-empty.
                val eventLabel =
                    "Provide Outage Details : <Account Number : {accountNumberPlaceHolder} , ZipCode : {zipCodePlaceHolder}>"
                        .replace(
                            "{accountNumberPlaceHolder}",
                            AppUtils.validate(outageData.accountNumber).isNotEmpty().toString()
                        )
                        .replace("{zipCodePlaceHolder}", outageData.zipcode.isNotEmpty().toString())
                trackEvent("Provide Outage Details", eventLabel)

                // The review step reads the draft through the stepper data and reaches this
                // fragment as its parent for submit and back.
                var reviewFragment = ReportOutageReviewFragment().apply { arguments = null }
                Utility.replaceFragment(
                    childFragmentManager,
                    reviewFragment,
                    "ReportOutageReviewFragment",
                    true,
                    true
                )
            }
        }
        updateStepper()
    }

}
