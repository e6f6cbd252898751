/*
 * Sets up the transfer-service form once its labels arrive, and feeds the account dropdown and
 * meter selections from the fragment's state. onResult passes control to onSavedServicesLoaded.
 * That method configures the stepper, the recycler view and the bottom buttons, requests countries
 * and states, and parses the saved-details argument. For a logged-in user it also rebuilds the
 * account options and adjusts several fields, and it then binds the data and draws the current
 * step. getOptions and getOption serve the dropdown from rowList and the selected account, and
 * onFieldBound toggles meters in the move-out or move-in list.
 */
package app.stopservice

import com.pelnelio.scm.R

import accounts.AccountListQuery
import adapter.delegates.OnFieldChanged
import adapter.delegates.OptionProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.model.PremiseMeter
import app.account2.CustomerAccount
import app.binding.AddressDaoHolder
import app.binding.StepChangeListener
import app.common.FormResultListener
import app.util.AccountUtils
import app.util.AppUtils
import app.util.SessionManager
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.widget.SCMButton
import com.vikas442.stepper.Stepper
import resources.ResourceUtils
import app.analytics.RequestType as LocationRequests
import app.network.RequestHelper
import org.json.JSONObject
import app.model3.DynamicFormData
import steps.StepNumber
import net.ralmero.ApiConfig as StepConverter
import text.StringUtils

class SaveFormPresenter(private val fragment: TransferServiceFragment) : OptionProvider,
    OnFieldChanged, FormResultListener {

    override fun onFieldBound(data: DynamicFormData, meter: PremiseMeter) {
        when (data.fieldCode) {
            "stopServiceMeterType" -> {
                // Toggle: a meter already in the list is removed, otherwise it is added, so a
                // second call with the same meter undoes the first. Any other field code changes
                // nothing.
                if (fragment.moveOutMeters.contains(meter)) fragment.moveOutMeters.remove(meter) else fragment.moveOutMeters.add(
                    meter
                )
            }

            "startServiceMeterType" -> {
                if (fragment.moveInMeterList.contains(meter)) fragment.moveInMeterList.remove(meter) else fragment.moveInMeterList.add(
                    meter
                )
            }
        }
    }

    /** The form's labels are loaded: the form is set up (onSavedServicesLoaded). */
    override fun onResult(result: List<*>) = onSavedServicesLoaded(result)

    /**
     * The data argument is ignored: every field gets the same rowList, which onSavedServicesLoaded
     * fills.
     */
    override fun getOptions(data: DynamicFormData): ArrayList<OptionItem> = fragment.rowList

    override fun getOption(data: DynamicFormData): OptionItem? {
        val fragment = fragment
        val selectedAccount = fragment.selectedAccount
        // Without a selected account the stored stop option is returned as is, and it may be null.
        if (selectedAccount == null) {
            return fragment.selectedStopOption
        }

        // The label is the formatted nickname, a space, then the formatted account string, and it
        // serves as both the display text and the detail of the option.
        val accountInformation = StringUtils.concat(
            AppUtils.formatDisplayText(selectedAccount.accountNickName), " ", AppUtils.formatDisplayText(
                fragment.selectedAccount.toString()
            )
        )
        return OptionItemImpl(
            AppUtils.orEmpty(fragment.selectedAccount?.serviceAccountNumber),
            accountInformation,
            accountInformation
        )
    }

    fun onSavedServicesLoaded(result: List<*>) {
        fragment.dismissDialog()
        fragment.moduleName = "TRANSFERSERVICE"
        val fragmentView = fragment.view
        // The stepper runs from step one to the converted total, and the listener gets the view
        // and total so it can react to step changes.
        val totalSteps = StepConverter.toStepNumber(fragment.totalSteps)
        val stepMin = StepNumber.ONE
        val stepper = fragmentView?.findViewById<Stepper>(R.id.stepper)
        if (stepper != null) {
            stepper.setMaxStepNumber(totalSteps)
            stepper.setCurrentStepNumber(stepMin)
        }
        stepper?.setStepChangedListener(
            StepChangeListener(
                null,
                fragmentView,
                totalSteps,
                6
            )
        )
        val headerBinding = fragment.binding!!
        val stepperContainer = headerBinding.layoutStepper.root
        val steps = fragment.steps
        // The stepper container is shown only when the form has more than one step.
        val tabsVisible = steps.size > 1
        AppUtils.setVisible(stepperContainer, tabsVisible)
        if (SessionManager.isLoggedIn()) {
            AccountUtils.getCurrentAccount()?.refresh()
        }

        fragment.stateCountryMap = DynamicFormFragment.groupStatesByCountry(
            fragment.countries,
            fragment.states
        )
        val bundle = fragment.arguments
        // A missing bundle or key falls back to "{}", so JSONObject always gets an empty object
        // rather than null.
        val serviceDetails = bundle?.getString("SAVE_FORM_DETAILS", "{}") ?: "{}"
        fragment.moveDetails = android.support.v4.media.session.b_2.m(
            JSONObject(serviceDetails)
        )
        val binding = fragment.binding!!
        val rvSave = binding.recyclerView
        val layoutManager = LinearLayoutManager(rvSave.context)
        rvSave.layoutManager = layoutManager
        val animator = DefaultItemAnimator()
        val saveFormAnimator = animator
        // Change animations are off, so a row updated in place is redrawn without a cross-fade.
        saveFormAnimator.setSupportsChangeAnimations(false)
        rvSave.setItemAnimator(animator)
        rvSave.adapter = fragment.recyclerViewAdapter
        val binding2 = fragment.binding!!
        val bottomBar = binding2.layoutButtons
        val btnSubmit = bottomBar.btnNext
        // Next goes through ClickDispatcher kind 1. Back uses FormClickListener2 kind 2, which
        // goes back a step or exits, and save uses kind 3, which calls sendTransferRequest(true).
        btnSubmit.setOnClickListener(
            ClickDispatcher(
                1,
                fragment,
                binding2
            )
        )
        val btnBack = bottomBar.btnCancel
        btnBack.setOnClickListener(FormClickListener2(fragment, 2))
        val btnNext = bottomBar.btnSave
        btnNext.setOnClickListener(FormClickListener2(fragment, 3))
        fragment.hideKeyboard()
        val countriesViewModel = fragment.requestViewModel.locationViewModel.value
        // Countries and states are requested here, and their results arrive later through the view
        // model.
        RequestHelper.request(
            countriesViewModel,
            LocationRequests.countries,
            "GET_USER_COUNTRIES",
            null,
            null,
            252
        )
        fragment.hideKeyboard()
        fragment.requestViewModel.locationViewModel.value.fetchStates("GET_USER_STATES")
        GlobalAccess.instance!!
        if (SessionManager.isLoggedIn()) {
            val accList = fragment.accounts
            // The account list is cleared first so that a second load does not duplicate entries.
            // rowList is cleared as well, so its options do not pile up across loads.
            accList.clear()
            fragment.rowList.clear()
            accList.addAll(ResourceUtils.load(2, null, AccountListQuery.instance) as List<CustomerAccount>)
            // A previously selected account wins, and the session's current account is the
            // fallback. The loop then points selectedAccount and selectedStopOption at the entry
            // with the same account number, so getOption reflects the fresh list.
            val selectedAccount = fragment.selectedAccount ?: AccountUtils.getCurrentAccount()
            for (acc in accList) {
                val value = acc.serviceAccountNumber
                val description = acc.serviceAccountNumber
                // Value and description are both the account number; the visible text is the
                // formatted nickname, and the detail shows the account's string form above its
                // number.
                val detail = "$acc\n$description"
                val data = AppUtils.formatDisplayText(acc.accountNickName)
                val optionItem = OptionItemImpl(value, data, detail)
                if (acc.serviceAccountNumber == selectedAccount?.serviceAccountNumber) {
                    fragment.selectedStopOption = optionItem
                    fragment.selectedAccount = acc
                }
                fragment.rowList.add(optionItem)
            }
            // Runs after the loop, so it sees the match the loop found.
            fragment.applySelectedAccount()

            // Prefill the move-in contact phone from the session when the field is still empty
            val phoneField = fragment.findField("moveInContactPhoneNo", steps)
            if (phoneField != null && AppUtils.isNotEmpty(SessionManager.getContactPhone()) &&
                AppUtils.isEmpty(phoneField.getInputValue().text)
            ) {
                val key = phoneField.key
                val phoneValue = AccountUtils.parsePhoneValue(phoneField)
                // The session phone is applied only when the parsed value has no first part. In
                // both cases the fourth part's JSON text is written back under the field's key, or
                // an empty string when that part is null.
                if (AppUtils.isEmpty(phoneValue.first as String?)) {
                    phoneValue.applyValue(SessionManager.getContactPhone())
                }
                val json = phoneValue.fourth as JSONObject?
                phoneField.setValue(key, AppUtils.orEmpty(json?.toString()))
            }

            val paperlessField = fragment.findOptionalField("optInPaperlessBill", steps)
            if (paperlessField != null) {
                val label = paperlessField.title
                // The check is case-insensitive, so repeat loads do not append the email a second
                // time.
                if (!label.contains(AppUtils.orEmpty(SessionManager.getUserProfile()?.email), true)) {
                    paperlessField.setText(
                        paperlessField.title + " " + AppUtils.orEmpty(SessionManager.getUserProfile()?.email)
                    )
                }
            }

            // Date of birth and SSN become optional when any account is a business account
            val businessAccount = accList.firstOrNull { it.isBusinessAccount() }
            if (businessAccount != null) {
                val dobField = fragment.findField("applicantDOB", steps)
                if (dobField != null) {
                    // The rule is a string flag, and a null rules object leaves only the title
                    // change. The title gets a bracketed suffix from resolveLabel.
                    dobField.rules?.mandatory = "false"
                    dobField.setText(dobField.title + "( " + fragment.resolveLabel(2131952337, 2131952338) + " )")
                }
                val ssnField = fragment.findField("SSN", steps)
                if (ssnField != null) {
                    ssnField.rules?.mandatory = "false"
                    ssnField.setText(ssnField.title + "( " + fragment.resolveLabel(2131952337, 2131952338) + " )")
                }
            }
        }
        // Binding and the step redraw run for guests too, and only after the account options and
        // field edits are in place.
        fragment.bindFormData()
        fragment.refreshStep(true)
    }
}
