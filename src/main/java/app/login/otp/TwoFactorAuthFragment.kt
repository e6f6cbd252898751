/*
 * Runs a bottom-sheet two-factor verification flow with three steps held in currentStep: choosing
 * a channel, entering a one-time code, and a failure screen. onCreate reads the user, session,
 * channel and flow data from the arguments. onViewCreated wires the views and, for any flow other
 * than login, jumps straight to the code step using the email from the passed channel data.
 * updateUi is the one place that switches the visible containers for the current step; during
 * channel selection it either applies channel data already held or asks TwoFactorViewModel for it.
 * Results from several view models arrive through observers registered in setupScreen, and
 * exitFlow handles leaving: it reports to analytics, posts a status event for non-login flows and
 * clears saved login preferences outside the link-account flow.
 */
package app.login.otp

import app.stopservice.FunctionObserver
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import audit.AuditLogger
import app.base.BaseBottomSheetDialogFragment
import androidx.core.os.BundleCompat
import app.viewmodel.DashboardViewModel
import app.binding2.OptionsPanelBinding
import dialog.CancelListener
import app.result.EventBus
import app.font.FormField
import app.guestuser.viewmodel.GuestUserViewModel
import app.home.viewmodel.HomeViewModel
import app.attachment.ui.CheckedChangeDispatcher
import app.twofa.AuthModeData
import app.twofa.TwoFAData
import app.account.ResultObserver
import passcode.PassCodeChangeListener
import passcode.PassCodeEnteredListener
import app.views.ViewFinder
import app.profile.viewmodel.MyProfileViewModel
import app.registration.RegistrationViewModel
import app.model3.DynamicFormState
import app.model3.ResultStatus
import app.model3.StatusEvent
import app.twofactor.TwoFactorViewModel
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import com.pelnelio.scm.R

/**
 * Registers itself as both passcode listeners on passCodeView in onViewCreated and detaches them
 * in onDestroy.
 */
class TwoFactorAuthFragment : BaseBottomSheetDialogFragment(), PassCodeEnteredListener,
    PassCodeChangeListener, CancelListener {

    /**
     * Channel the code goes to; mode 1 is treated as phone, and any other mode as email, when
     * picking timer text, the masked address and analytics labels.
     */
    var verificationOption: AuthModeData? = null
    var binding: OptionsPanelBinding? = null
    /**
     * Reset to 0 each time the code step is shown.
     */
    var retryCount: Int = 0
    var email: String = ""
    var phone: String = ""
    /**
     * Set from the SOURCE argument by ordinal; stays LOGIN when the argument is absent.
     */
    var startFlow: ServiceAuthType = ServiceAuthType.LOGIN
    var userId: String = ""
    var verifyUserKey: String = ""
    var channelData: TwoFAData? = null
    var formData: DynamicFormState? = null
    var countDownTimer: CountDownTimer? = null
    var sessionId: String = ""
    /**
     * 0 is used when applyChannelData finds no usable channel, which leaves every radio unchecked
     * and the primary button disabled.
     */
    var selectedOption: Int = 1
    /**
     * Built on the first entry to the code step and reused afterwards, with only its text cleared.
     */
    var nicknameHelper: FormField? = null
    /**
     * Drives which container updateUi shows and which title getTitle returns.
     */
    var currentStep: VerificationStep = VerificationStep.CHANNEL_SELECTION

    /**
     * Each delegate is scoped to this fragment, so these view models live as long as the sheet
     * does.
     */
    val channelViewModel: TwoFactorViewModel by viewModels()
    val dashboardViewModel: HomeViewModel by viewModels()
    val accountViewModel: DashboardViewModel by viewModels()
    val profileViewModel: MyProfileViewModel by viewModels()
    val registrationViewModel: RegistrationViewModel by viewModels()
    val myProfileViewModel: AuditLogger by viewModels()
    val guestUserViewModel: GuestUserViewModel by viewModels()

    // Selected option: 1 = email, 2 = phone, 3 = authenticator app
    fun createVerificationOption(): AuthModeData = when (selectedOption) {
        // Email gives mode 2 with the email, and phone gives mode 1 with the phone, so
        // selectedOption 2 yields AuthModeData(1, phone); the app gives mode 4 with empty data,
        // and any other value, including 0, falls back to email.
        1 -> AuthModeData(2, email)
        2 -> AuthModeData(1, phone)
        3 -> AuthModeData(4, "")
        else -> AuthModeData(2, email)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments every field keeps its default, so the flow is LOGIN with blank user
        // and session ids.
        arguments?.let {
            userId = it.getString("com.pelnelio.scm.USER_ID", "")
            verifyUserKey = it.getString("com.pelnelio.scm.VERIFY_USER_KEY", "")
            // Parcelables are read only when their key exists; otherwise channelData or formData
            // stays null, and a null channelData later makes updateUi request the channel data.
            if (it.containsKey("com.pelnelio.scm.DATA"))
                channelData = BundleCompat.getParcelable(it, "com.pelnelio.scm.DATA", TwoFAData::class.java)
            if (it.containsKey("com.pelnelio.scm.VALIDATION_DATA"))
                formData = BundleCompat.getParcelable(it, "com.pelnelio.scm.VALIDATION_DATA", DynamicFormState::class.java)
            sessionId = AppUtils.normalizeValue(it.getString("com.pelnelio.scm.SESSION_ID"))
            // The stored int is an ordinal, with the current default's ordinal as the fallback; an
            // int outside the enum's range throws here.
            startFlow = it.getInt("com.pelnelio.scm.SOURCE", startFlow.ordinal).let { idx ->
                ServiceAuthType.entries.toTypedArray()[idx]
            }
        }
    }

    /**
     * The binding is kept in a field so later methods can reach the views; onDestroy clears it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        OptionsPanelBinding.inflate(inflater).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding is assigned in onCreateView, which runs before this method, so the non-null
        // assertion holds from here on.
        AppUtils.setupKeyboardDismiss(binding!!.container)
        SessionManager.generateSessionId()
        // Flow is matched by ordinal: 0 = login, 2 = link additional account
        when (startFlow.ordinal) {
            0 -> trackAnalyticsEvent("Account", "Login", "Sign In", "Redirect to TFA from Login Page", sessionId)
            2 -> trackAnalyticsEvent("Account", "Account Information", "Link Additional Account", "Clicked Next to MFA", sessionId)
            else -> {}
        }
        setDialogCancelable(false)
        // Flows other than login skip channel selection: the code goes to the email from
        // channelData with mode 2, and that email is normalized from null when channelData is
        // absent.
        if (startFlow != ServiceAuthType.LOGIN) {
            val data = channelData
            verificationOption = AuthModeData(2, AppUtils.normalizeValue(data?.email))
            currentStep = VerificationStep.OTP
        }
        val b = binding!!
        b.rlPhoneCheckView.background = UiHelper.createButtonBackground(b.rbEmail.context)
        b.rlEmailCheckView.background = UiHelper.createButtonBackground(b.rbPhone.context)
        b.rlAuthenticatorApp.background = UiHelper.createButtonBackground(b.rbAuthenticatorApp.context)
        // Radio states are set before any check listener is attached below, so these assignments
        // do not trigger the listeners.
        updateChannelRadios()
        b.rbEmail.isChecked = selectedOption == 1
        b.rbPhone.isChecked = selectedOption == 2
        b.rlEmailCheckView.isSelected = selectedOption == 1
        b.rlPhoneCheckView.isSelected = selectedOption == 2
        // Each click and check listener receives this fragment and a distinct integer, so one
        // listener class serves every row, button and link.
        b.rlEmailCheckView.setOnClickListener(VerificationClickListener(this, 3))
        b.rlPhoneCheckView.setOnClickListener(VerificationClickListener(this, 5))
        b.rlAuthenticatorApp.setOnClickListener(VerificationClickListener(this, 6))
        b.rbAuthenticatorApp.setOnCheckedChangeListener(VerificationCheckListener(this, b, 1))
        b.rbEmail.setOnCheckedChangeListener(VerificationCheckListener(this, b, 2))
        b.rbPhone.setOnCheckedChangeListener(VerificationCheckListener(this, b, 3))
        b.bottomButtons.btnPrimary.setOnClickListener(VerificationClickListener(this, 7))
        b.bottomButtons.btnSecondary.setOnClickListener(VerificationClickListener(this, 0))
        b.chkTermsAndCond.setOnCheckedChangeListener(VerificationCheckListener(this, b, 0))
        b.tvChangeChannel.setOnClickListener(VerificationClickListener(this, 1))
        b.tvResendAuthCode.setOnClickListener(VerificationClickListener(this, 4))
        b.cbTrustDevice.setOnCheckedChangeListener(CheckedChangeDispatcher(b, 6))
        b.passCodeView.setPassCodeEnteredListener(this)
        b.passCodeView.setPassCodeChangeListener(this)
        // updateUi runs last, so the step-dependent visibility and any channel-data request happen
        // only after every listener exists.
        updateUi()
    }

    override fun setupScreen() {
        // Every success LiveData is paired with its own LoginCallback index, while all of them use
        // the same FunctionObserver code 25.
        channelViewModel.twoFaDataLiveData.observe(this, FunctionObserver(25, LoginCallback(this, 0)))
        channelViewModel.sendCodeLiveData.observe(this, FunctionObserver(25, LoginCallback(this, 1)))
        channelViewModel.resendCodeLiveData.observe(this, FunctionObserver(25, LoginCallback(this, 2)))
        channelViewModel.loginUserLiveData.observe(this, FunctionObserver(25, LoginCallback(this, 4)))
        dashboardViewModel.addressData.observe(this, FunctionObserver(25, LoginCallback(this, 5)))
        accountViewModel.roleRightsView.observe(this, FunctionObserver(25, LoginCallback(this, 6)))
        registrationViewModel.validatedAccountData.observe(this, FunctionObserver(25, LoginCallback(this, 7)))
        registrationViewModel.verifiedAccountData.observe(this, FunctionObserver(25, LoginCallback(this, 8)))
        // One ResultObserver instance is shared by the error streams of five view models, so an
        // error from any of them is handled the same way.
        val handler = ResultObserver(this, 20)
        channelViewModel.errorLiveData.observe(this, handler)
        dashboardViewModel.errorLiveData.observe(this, handler)
        accountViewModel.errorLiveData.observe(this, handler)
        profileViewModel.errorLiveData.observe(this, handler)
        registrationViewModel.errorLiveData.observe(this, handler)
    }

    override fun onDestroy() {
        // The timer is cancelled while binding still exists, and the passcode listeners are
        // detached so passCodeView no longer holds this fragment.
        countDownTimer?.cancel()
        countDownTimer = null
        binding!!.passCodeView.setPassCodeChangeListener(null)
        binding!!.passCodeView.setPassCodeEnteredListener(null)
        binding = null
        super.onDestroy()
    }

    fun showSnackbar(type: Int, message: String?) {
        val b = binding!!
        val actionText = getString(2131956443)
        // A null message is shown as an empty string.
        UiHelper.showSnackbarAction(b.container, message.orEmpty(), type, actionText, 0, null, null, 1)
    }

    fun updateTimerLabels(secondsLeft: Long) {
        val b = binding!!
        val option = verificationOption
        // Mode 1 picks the phone wording and every other mode, or a null option, the email
        // wording; with secondsLeft 45 the placeholder becomes "45" in both the disclaimer and
        // tvtimer.
        b.tvOTPTimerDisclaimer.text = if (option != null && option.mode == 1)
            getLabel(2131953424, 2131953425)
                .replace("{remainingTimeInSeconds}", secondsLeft.toString()) else
            getLabel(2131953420, 2131953421)
                .replace("{remainingTimeInSeconds}", secondsLeft.toString())
        binding!!.tvtimer.text = getLabel(2131953695, 2131953696)
            .replace("{seconds}", secondsLeft.toString())
    }

    /**
     * Completion is handled through onPassCodeChanged, so nothing happens here.
     */
    override fun onPassCodeEntered(passCode: String?) {}

    override fun onPassCodeChanged(passCode: String, complete: Boolean) {
        // Only on the code step does code completeness drive the primary button; on the other
        // steps the radios and the terms checkbox control it.
        if (currentStep == VerificationStep.OTP) {
            binding!!.bottomButtons.btnPrimary.isEnabled = complete
        }
    }

    /**
     * The else branch covers the failure step.
     */
    override fun getTitle(): String = when (currentStep) {
        VerificationStep.CHANNEL_SELECTION -> getLabel(2131953434, 2131953435)
        VerificationStep.OTP -> getLabel(2131953410, 2131953411)
        else -> getLabel(2131953412, 2131953413)
    }

    fun updateChannelRadios() {
        val b = binding!!
        b.rbEmail.isChecked = selectedOption == 1
        b.rbPhone.isChecked = selectedOption == 2
        b.rbAuthenticatorApp.isChecked = selectedOption == 3
        b.rlEmailCheckView.isSelected = selectedOption == 1
        b.rlPhoneCheckView.isSelected = selectedOption == 2
        b.rlAuthenticatorApp.isSelected = selectedOption == 3
        // The terms checkbox applies only to phone; leaving phone also unchecks it, so returning
        // to phone means ticking it again.
        if (selectedOption == 2) AppUtils.show(b.chkTermsAndCond)
        else { b.chkTermsAndCond.isChecked = false; AppUtils.hide(b.chkTermsAndCond) }
        // Example: phone with terms unchecked gives false, email or app gives true, and 0 gives
        // false.
        b.bottomButtons.btnPrimary.isEnabled = (selectedOption == 2 && b.chkTermsAndCond.isChecked) ||
            selectedOption == 1 || selectedOption == 3
    }

    fun updateUi() {
        when (currentStep) {
            VerificationStep.CHANNEL_SELECTION -> {
                AppUtils.show(binding!!.llChannelSelectionContainer)
                AppUtils.hide(binding!!.llMFAFailedContainer)
                AppUtils.hide(binding!!.llOTPContainer)
                AppUtils.show(binding!!.bottomButtons.root)
                updateLabels()
                // Channel data that was passed in or already loaded is applied directly; otherwise
                // it is requested with a progress indicator.
                channelData?.let {
                    applyChannelData(it)
                } ?: requestOtpData()
            }
            VerificationStep.OTP -> {
                AppUtils.hide(binding!!.lblVerifyingAccountHelps)
                AppUtils.hide(binding!!.llChannelSelectionContainer)
                AppUtils.hide(binding!!.llMFAFailedContainer)
                AppUtils.show(binding!!.llOTPContainer)
                AppUtils.enableLink(binding!!.tvResendAuthCode)
                AppUtils.enableLink(binding!!.tvChangeChannel)
                AppUtils.show(binding!!.bottomButtons.root)
                // The code field is cleared and redrawn on each entry to this step.
                binding!!.passCodeView.clearText()
                binding!!.passCodeView.updateDots()
                val option = verificationOption
                // Only phone addresses (mode 1) are laid into the "(###) ###-####" template; email
                // addresses are shown as normalized.
                val maskedAddr = if (option != null && option.mode == 1)
                    FormDataUtils.formatWithTemplate(AppUtils.normalizeValue(option.data), "(###) ###-####")
                else AppUtils.normalizeValue(option?.data)
                val prompt = if (startFlow != ServiceAuthType.LOGIN)
                    getLabel(2131953422, 2131953423)
                else getLabel(2131953416, 2131953419)
                    .replace("{AUTH_DATA}", maskedAddr)
                // With the authenticator app selected, its own label replaces the address prompt.
                binding!!.tvOtpDescription.text = if (selectedOption == 3)
                    getLabel(2131953417, 2131953418)
                else prompt
                binding!!.bottomButtons.btnPrimary.text = getLabel(2131952361, 2131952362)
                binding!!.cbTrustDevice.text = getLabel(2131953452, 2131953453)
                // Trust-device starts unchecked on each entry and is shown only in the login flow
                // below.
                binding!!.cbTrustDevice.isChecked = false
                val helper = nicknameHelper
                if (helper == null) {
                    val field = FormField(requireContext(), binding!!.edtDeviceNickname)
                    field.setHint(getLabel(2131953436, 2131953437))
                    field.setDisplayedText("")
                    field.setMaxLength(11, 6)
                    nicknameHelper = field
                } else {
                    helper.setDisplayedText("")
                }
                // Every entry to the code step restarts the countdown, except for the
                // authenticator app.
                startOtpCountdown()
                AppUtils.hide(binding!!.tvChangeChannel)
                if (startFlow == ServiceAuthType.LOGIN)
                    AppUtils.show(binding!!.cbTrustDevice) else AppUtils.hide(binding!!.cbTrustDevice)
                retryCount = 0
            }
            else -> {
                // Verification failed screen
                AppUtils.hide(binding!!.llChannelSelectionContainer)
                AppUtils.show(binding!!.llMFAFailedContainer)
                AppUtils.hide(binding!!.llOTPContainer)
                AppUtils.hide(binding!!.bottomButtons.root)
                val b = binding!!
                val contact = FormDataUtils.getSupportContact(FormDataUtils)
                // The message puts a fixed 30 in the lockout-minutes placeholder and adds the
                // support phone and email; its "reset password" phrase is made clickable with
                // LoginCallback index 9.
                val resetText = getLabel(2131953428, 2131953429)
                    .replace("{wrong_otp_limit_minutes}", "30")
                    .replace("{customer_support_phonenumber}", contact.supportPhoneNumber)
                    .replace("{customer_support_email}", contact.emailAddress)
                b.tvMfaFailedMessage.text = resetText
                FormDataUtils.setClickableSpan(b.tvMfaFailedMessage, resetText, "reset password",
                    LoginCallback(this, 9))
                b.tvFailedAction.text = getLabel(2131953426, 2131953427)
                AppUtils.enableLink(b.tvFailedAction)
                b.tvFailedAction.setOnClickListener(VerificationClickListener(this, 2))
            }
        }
        // The header is looked up after each step change so its title matches getTitle for the new
        // step; a layout without that view is left untouched.
        val header: TextView? = binding!!.root.findViewById<TextView>(2131363789)
        header?.text = getTitle()
    }

    fun updateLabels() {
        val b = binding!!
        // The primary button text is reset to the channel-selection wording, replacing the
        // code-step text set in updateUi.
        b.bottomButtons.btnPrimary.text = getLabel(2131953500, 2131953502)
        val emailValue = email
        val emailLabel = getLabel(2131953442, 2131953443).replace("{EMAIL}", emailValue)
        val phoneValue = phone
        val phoneLabel = getLabel(2131953444, 2131953445).replace("{PHONE}", phoneValue)
        b.tvEmailLabel.text = emailLabel
        b.tvPhoneLabel.text = phoneLabel
        // The phone is bolded only when it has at least 4 characters, while the email is always
        // passed on; highlightText bolds nothing when "(email)" is absent from the label.
        if (AppUtils.isNotBlank(phone) && phone.length >= 4) {
            highlightText(b.tvPhoneLabel, phoneLabel, "(" + phoneValue + ")")
        }
        highlightText(b.tvEmailLabel, emailLabel, "(" + emailValue + ")")
        val terms = getLabel(2131953450, 2131953451)
        val linkText = getLabel(R.string.guest_user_source, R.string.ML_InAppbrowser_ApponmmEnergy_Lbl_TermsAndCo_default)
        b.chkTermsAndCond.text = terms
        // The link text inside the terms label gets a LinkClickListener built with that same text.
        FormDataUtils.setClickableSpan(b.chkTermsAndCond, terms, linkText,
            LinkClickListener(linkText, 0))
    }

    fun applyChannelData(data: TwoFAData) {
        // When data.status is true nothing is applied and the screen keeps its current state.
        if (data.status) return
        // Keeping the data means a later updateUi applies it instead of requesting it again.
        channelData = data
        email = data.email
        phone = data.phone
        updateLabels()
        val b = binding!!
        if (AppUtils.isNotBlank(email)) AppUtils.show(b.rlEmailCheckView)
        else AppUtils.hide(b.rlEmailCheckView)
        if (AppUtils.isNotBlank(phone)) AppUtils.show(b.rlPhoneCheckView)
        else AppUtils.hide(b.rlPhoneCheckView)
        val appEnabled = data.isAuthenticatorAppEnabled
        if (appEnabled) AppUtils.show(b.rlAuthenticatorApp)
        else AppUtils.hide(b.rlAuthenticatorApp)
        // Priority is email, then phone, then app: with email blank, phone set and the app
        // enabled, selectedOption becomes 2.
        selectedOption = when {
            AppUtils.isNotBlank(email) -> 1
            AppUtils.isNotBlank(phone) -> 2
            appEnabled -> 3
            else -> 0
        }
        updateChannelRadios()
        if ("both".equals("both", ignoreCase = true)) {
            when {
                // Order matters: the app-only case is reached only when email and phone are both
                // blank and the app is enabled, because the first case takes the all-blank case
                // without the app. Each single-channel case sets a description and removes the row
                // click listeners, so the user cannot switch rows.
                AppUtils.isBlank(email) && AppUtils.isBlank(phone) && !appEnabled -> showConfirmDialogTitle()
                AppUtils.isBlank(email) && AppUtils.isNotBlank(phone) -> {
                    binding!!.lblOTPSourceDescription.text = getLabel(2131953448, 2131953449)
                    clearCheckListeners()
                }
                AppUtils.isNotBlank(email) && AppUtils.isBlank(phone) -> {
                    binding!!.lblOTPSourceDescription.text = getLabel(2131953446, 2131953447)
                    clearCheckListeners()
                }
                appEnabled && AppUtils.isBlank(email) && AppUtils.isBlank(phone) -> {
                    binding!!.lblOTPSourceDescription.text = getLabel(2131953432, 2131953433)
                    clearCheckListeners()
                }
            }
            if (AppUtils.isNotBlank(email)) AppUtils.show(binding!!.rlEmailCheckView)
            else AppUtils.hide(binding!!.rlEmailCheckView)
            if (AppUtils.isNotBlank(phone)) AppUtils.show(binding!!.rlPhoneCheckView)
            else AppUtils.hide(binding!!.rlPhoneCheckView)
            if (appEnabled) AppUtils.show(binding!!.rlAuthenticatorApp)
            else AppUtils.hide(binding!!.rlAuthenticatorApp)
            selectedOption = when {
                AppUtils.isNotBlank(email) -> 1
                AppUtils.isNotBlank(phone) -> 2
                appEnabled -> 3
                else -> 0
            }
            updateChannelRadios()
            val emailValue = email
            val phoneValue = phone
            // With a single contact channel its radio is hidden and its row deselected, e.g. phone
            // only hides rbPhone right after updateChannelRadios checked it.
            if (!AppUtils.isNotBlank(emailValue) && AppUtils.isNotBlank(phoneValue)) {
                binding!!.rbPhone.visibility = View.GONE
                binding!!.rlPhoneCheckView.isSelected = false
            } else if (AppUtils.isNotBlank(emailValue) && !AppUtils.isNotBlank(phoneValue)) {
                binding!!.rbEmail.visibility = View.GONE
                binding!!.rlEmailCheckView.isSelected = false
            }
        } else if ("both".equals("email", ignoreCase = true)) {
            if (AppUtils.isNotBlank(email)) { AppUtils.show(binding!!.rlEmailCheckView); clearCheckListeners() }
            else AppUtils.hide(binding!!.rlEmailCheckView)
            AppUtils.hide(binding!!.rlPhoneCheckView)
            selectedOption = if (AppUtils.isNotBlank(email)) 1 else 0
            binding!!.rbEmail.visibility = View.GONE
            if (AppUtils.isBlank(email)) { showConfirmDialogTitle(); binding!!.bottomButtons.btnPrimary.isEnabled = false }
            else {
                binding!!.lblOTPSourceDescription.text = getLabel(2131953446, 2131953447)
                binding!!.bottomButtons.btnPrimary.isEnabled = true
            }
        } else if ("both".equals("mobile", ignoreCase = true)) {
            AppUtils.hide(binding!!.rlEmailCheckView)
            if (AppUtils.isNotBlank(phone)) { AppUtils.show(binding!!.rlPhoneCheckView); clearCheckListeners() }
            else AppUtils.hide(binding!!.rlPhoneCheckView)
            selectedOption = if (AppUtils.isNotBlank(phone)) 2 else 0
            if (selectedOption == 2) AppUtils.show(binding!!.chkTermsAndCond)
            else AppUtils.hide(binding!!.chkTermsAndCond)
            binding!!.rbPhone.visibility = View.GONE
            if (AppUtils.isBlank(phone)) showConfirmDialogTitle()
            else binding!!.lblOTPSourceDescription.text = getLabel(2131953448, 2131953449)
            binding!!.bottomButtons.btnPrimary.isEnabled = false
        } else {
            AppUtils.hide(binding!!.rlEmailCheckView)
            AppUtils.hide(binding!!.rlPhoneCheckView)
            selectedOption = 0
            AppUtils.show(binding!!.lblOTPSourceDescription)
            showConfirmDialogTitle()
        }
    }

    fun clearCheckListeners() {
        // Only the row click listeners are removed; the radios keep their check listeners.
        binding!!.rlEmailCheckView.setOnClickListener(null)
        binding!!.rlPhoneCheckView.setOnClickListener(null)
        binding!!.rlAuthenticatorApp.setOnClickListener(null)
    }

    fun showConfirmDialogTitle() {
        // Shown when no channel is available, pointing the user to support by phone or email.
        val contact = FormDataUtils.getSupportContact(FormDataUtils)
        binding!!.lblOTPSourceDescription.text = getLabel(2131953438, 2131953439)
            .replace("{customer_support_phonenumber}", contact.supportPhoneNumber)
            .replace("{customer_support_email}", contact.emailAddress)
    }

    fun requestOtpData() {
        // Progress is shown before the request; the result comes back through the
        // twoFaDataLiveData observer registered in setupScreen.
        showProgress()
        channelViewModel.get2FAData(userId)
    }

    fun startOtpCountdown() {
        // The authenticator app skips the countdown, so the resend link and timer label are left
        // as they are.
        if (selectedOption != 3) {
            AppUtils.hide(binding!!.tvOTPTimerDisclaimer)
            // The labels are first filled with the full 60 seconds before the timer ticks.
            updateTimerLabels(60L)
            // Resend stays disabled while the countdown runs.
            binding!!.tvResendAuthCode.isEnabled = false
            AppUtils.show(binding!!.tvtimer)
            // Any stored timer is cancelled first, so an earlier timer does not keep ticking
            // alongside the new one.
            countDownTimer?.cancel()
            countDownTimer = OtpCountDownTimer(this).start()
        }
    }

    /**
     * Returns true after running exitFlow, which sends the cancel event, dismisses the sheet and
     * clears saved preferences.
     */
    override fun isPopupAllowed(): Boolean { exitFlow(); return true }
    /**
     * Only the cancel analytics event is sent here; unlike isPopupAllowed, nothing is dismissed or
     * cleared.
     */
    override fun onCancelRequested(): Boolean { trackCancelEvent(); return true }

    // Flow is matched by ordinal: 0 = login, 3 = stop service, 4 = transfer service
    fun trackVerifyEvent(verifyFlowMode: Int) {
        // The channel in the label follows verificationOption's mode: 1 reads "Phone", and any
        // other mode or a null option reads "Email".
        when (startFlow.ordinal) {
            0 -> {
                val option = verificationOption
                trackAnalyticsEvent("Account", "TFA", "Verify TFA Token",
                    "Verify Token for authentication type - {Channel}".replace(
                        "{Channel}", if (option != null && option.mode == 1) "Phone" else "Email"),
                    sessionId, verifyFlowMode)
            }
            // The account number comes from formData and is normalized from null when formData is
            // absent.
            3 ->
                trackAnalyticsEvent("Services", "Stop Service", "Stop Service Address MFA Validation",
                    "Stop service multi factor authentication, Account number: <{accountNumberPlaceHolder}>".replace(
                        "{accountNumberPlaceHolder}", AppUtils.normalizeValue(formData?.accountNumber)),
                    sessionId, verifyFlowMode)
            4 ->
                trackAnalyticsEvent("Services", "Transfer Service", "Transfer Service Address MFA Validation",
                    "Transfer service multi factor authentication, Account number: <{accountNumberPlaceHolder}>\n".replace(
                        "{accountNumberPlaceHolder}", AppUtils.normalizeValue(formData?.accountNumber)),
                    sessionId, verifyFlowMode)
            else -> {}
        }
    }

    fun trackCancelEvent() {
        // Flows other than ordinals 0 and 4 send no cancel event.
        when (startFlow.ordinal) {
            0 -> trackAnalyticsEvent("Account", "TFA", "Cancelled TFA", "Cancelled Two Factor Authentication", sessionId)
            4 -> trackAnalyticsEvent("Services", "Transfer Service", "Stop Service Address", "Stop Service Address", sessionId)
            else -> {}
        }
    }

    fun trackSendEvent(channelCode: Int) {
        // Matches the constant rather than the ordinal; only LOGIN sends an event.
        when (startFlow) {
            ServiceAuthType.LOGIN -> {
                val option = verificationOption
                trackAnalyticsEvent("Account", "TFA", "Send TFA Token",
                    "Send Token for authentication type - {Channel}".replace(
                        "{Channel}", if (option != null && option.mode == 1) "Phone" else "Email"),
                    sessionId, channelCode)
            }
            else -> {}
        }
    }

    // Flow is matched by ordinal: 0 = login, 2 = link additional account, 4 = transfer service
    fun trackResendEvent(channelCode: Int) {
        when (startFlow.ordinal) {
            0 -> {
                val option = verificationOption
                trackAnalyticsEvent("Account", "TFA", "Resent TFA Token",
                    "Resent Token for authentication type - {Channel}".replace(
                        "{Channel}", if (option != null && option.mode == 1) "Phone" else "Email"),
                    sessionId, channelCode)
            }
            // channelCode 1 selects the success action and label, and any other value the failure
            // ones.
            2 ->
                trackAnalyticsEvent("Account", "Account Information",
                    if (channelCode == 1) "Link Additional Account" else "failure to resend activation mfa",
                    if (channelCode == 1) "Resend activation code for MFA" else "Resend activation code for MFA failed",
                    sessionId, channelCode)
            4 ->
                trackAnalyticsEvent("Services", "Transfer Service", "Multi Factor Authentication",
                    "Resend Activation Code", sessionId, channelCode)
            else -> {}
        }
    }

    fun exitFlow() {
        // The cancel event is sent before any dismissal, whatever the step.
        trackCancelEvent()
        when (currentStep) {
            VerificationStep.CHANNEL_SELECTION -> dismiss()
            VerificationStep.OTP -> {
                // Callers other than login learn through event 21 that the code step was
                // cancelled, before the sheet closes.
                if (startFlow != ServiceAuthType.LOGIN)
                    EventBus.sendEventWithData(21, StatusEvent(ResultStatus.CANCELED, null))
                dismiss()
            }
            else -> {
                // Verification failed: flows are matched by ordinal
                when (startFlow.ordinal) {
                    // From the failure step, flows 1, 3 and 5 receive a FAILED status on event 21,
                    // flow 2 hides the keyboard and opens the login screen, and other flows just
                    // dismiss.
                    1, 3, 5 ->
                        EventBus.sendEventWithData(21, StatusEvent(ResultStatus.FAILED, null))
                    2 -> {
                        hideKeyboard()
                        UiHelper.navigateToLoginDefault(requireActivity(), false)
                    }
                    else -> {}
                }
                dismiss()
            }
        }
        // The saved login id and password are cleared for every flow except linking an account,
        // and the login flow also logs out and clears the passwordless-login setting.
        if (startFlow != ServiceAuthType.LINK_ACCOUNT) {
            ViewFinder.savePreference(null, "loginid")
            ViewFinder.savePreference(null, "password")
        }
        if (startFlow == ServiceAuthType.LOGIN) {
            SessionManager.logout()
            ViewFinder.savePreference(null, "KEY_ENABLE_PASSWORD_LESS_LOGIN")
        }
    }

    /** Bolds [part] inside [text] and shows the result in [view] (the whole text when part is absent). */
    private fun highlightText(view: android.widget.TextView, text: String, part: String) {
        val full = text
        val span = android.text.SpannableString(full)
        val start = full.lastIndexOf(part)
        if (start >= 0) {
            span.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), start, start + part.length,
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.text = span
    }
}
