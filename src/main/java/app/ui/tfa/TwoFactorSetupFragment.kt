/*
 * Runs a non-cancelable bottom-sheet dialog for two-factor authentication setup with two steps
 * chosen by setupMode: a VALIDATION_CODE step that shows a QR image decoded from base64 and a
 * manual setup key, and an OTP step that collects a passcode and offers a trust-device option.
 * onCreate reads the user id, setup data and originating flow from the arguments before
 * onViewCreated wires the listeners and calls updateViewState. A full passcode goes to
 * TwoFactorViewModel through submitPassCode, and setupScreen observes result and error LiveData
 * from four view models. Cancelling dismisses the dialog and runs flow-specific cleanup.
 */
package app.ui.tfa

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.account.password.DashboardFragment
import app.attachment.ui.CheckedChangeDispatcher
import app.auth.AuthAction
import app.auth.TfaMethod
import app.banner2.ResultObserver
import app.base.BaseBottomSheetDialogFragment
import androidx.core.os.BundleCompat
import app.font.FormField
import app.home.viewmodel.HomeViewModel
import app.notifications.FunctionObserver
import app.payload.SelectionPayload
import app.profile.viewmodel.MyProfileViewModel
import app.views.ViewFinder
import app.twofactor.TwoFactorViewModel
import app.twofa.SendTwoFAData
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.orEmptyString
import passcode.PassCodeChangeListener
import passcode.PassCodeEnteredListener
import app.viewmodel.DashboardViewModel
import com.pelnelio.scm.R
import ui.FragmentNotificationBinding

/**
 * Registers itself with passCodeView as both listeners, so passcode edits and completion call back
 * into this class.
 */
class TwoFactorSetupFragment : BaseBottomSheetDialogFragment(),
    PassCodeEnteredListener, PassCodeChangeListener, SelectionPayload {

    /**
     * Backing field set in onCreateView and cleared in onDestroy; binding uses !! and throws if
     * read while this is null.
     */
    private var _binding: FragmentNotificationBinding? = null
    val binding get() = _binding!!

    private val authViewModel by viewModels<TwoFactorViewModel>()
    val dashboardViewModel by viewModels<DashboardViewModel>()
    val addressViewModel by viewModels<HomeViewModel>()
    val sessionViewModel by viewModels<MyProfileViewModel>()
    /**
     * Created on the first OTP render and reused afterwards; isInitialized guards against building
     * a second FormField over the same view.
     */
    lateinit var deviceNicknameTooltip: FormField

    companion object {

        /**
         * Argument key whose int value is an AuthAction ordinal, not a name.
         */
        private const val SOURCE = "com.pelnelio.scm.SOURCE"
        private const val USER_ID = "com.pelnelio.scm.USER_ID"
        const val TWO_FA_DATA = "com.pelnelio.scm.2FA_DATA"
        const val SESSION_ID = "com.pelnelio.scm.SESSION_ID"
    }

    private var userId: String = ""
    var twoFactorData: SendTwoFAData? = null

    /**
     * Defaults to VALIDATION_CODE, so the first updateViewState shows the QR step;
     * updateViewState, handleCancel and onPassCodeChanged all branch on it.
     */
    var setupMode: TfaMethod = TfaMethod.VALIDATION_CODE
    var setupSource: AuthAction = AuthAction.LOGIN
    var parentCallback: DashboardFragment? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Prefer the parent fragment as callback, else the hosting context; otherwise keep the current one
        if (parentFragment is DashboardFragment) {
            parentCallback = parentFragment as DashboardFragment
        } else if (context is DashboardFragment) {
            parentCallback = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, userId stays empty, twoFactorData stays null and setupSource stays
        // LOGIN.
        arguments?.let { args ->
            userId = args.getString(USER_ID, "")

            // twoFactorData is read only when the key is present, so a missing entry leaves it
            // null rather than overwriting it.
            if (args.containsKey(TWO_FA_DATA)) {
                twoFactorData = BundleCompat.getParcelable(
                    args,
                    TWO_FA_DATA,
                    SendTwoFAData::class.java
                )
            }

            val sessionId = args.getString(SESSION_ID)
            sessionId.orEmptyString()

            // The stored int indexes AuthAction.entries, so it must be a valid ordinal; when the
            // key is missing the current LOGIN ordinal is the default and the value is unchanged.
            setupSource = AuthAction.entries
                .toTypedArray()[args.getInt(SOURCE, setupSource.ordinal)]

        }
    }

    override fun getTitle(): String =
        getFormattedString(R.string.lbllogintwofactorauthenticationheader, R.string.LBL_LOGIN_TWO_FACTOR_AUTHENTICATION_HEADER)

    override fun shouldHandleBack(): Boolean = true

    /**
     * Runs the cancel side effects before allowing the popup, so back handling dismisses and
     * cleans up in one step.
     */
    override fun isPopupAllowed(): Boolean {
        handleCancel()
        return true
    }

    /**
     * Dismisses only in OTP or VALIDATION_CODE mode, but the flow-specific cleanup below runs
     * whatever the mode is.
     */
    fun handleCancel() {
        when (setupMode) {
            TfaMethod.OTP -> {
                dismiss()
            }
            TfaMethod.VALIDATION_CODE -> {
                dismiss()
            }

            else -> {}
        }
        // For login, null is written to the loginid and password preferences; for the profile flow
        // only an analytics event is logged.
        if (setupSource == AuthAction.LOGIN) {
            ViewFinder.savePreference(null, "loginid")
            ViewFinder.savePreference(null, "password")
        } else if (setupSource == AuthAction.MYPROFILE) {
            trackProfileScreen(
                "Two factor authentication authenticator setup has been canceled",
                "Two factor authentication authenticator setup has been canceled"
            )
        }
    }

    /**
     * Each call makes a fresh session id through SessionManager.generateSessionId and sends it
     * with the event.
     */
    fun trackProfileScreen(action: String, description: String) {
        logAnalyticsEvent(
            this,
            "Account",
            "My Profile",
            description,
            action,
            SessionManager.generateSessionId(),
            1,
            HashMap()
        )
    }


    /**
     * Listeners are detached before the binding is dropped, so passCodeView keeps no reference to
     * this fragment.
     */
    override fun onDestroy() {
        binding.passCodeView.setPassCodeChangeListener(null)
        binding.passCodeView.setPassCodeEnteredListener(null)
        _binding = null
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNotificationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.setupKeyboardDismiss(binding.container)

        SessionManager.generateSessionId()
        // Disables cancel-by-outside-touch so the user must use the buttons or back, which route
        // through handleCancel.
        setDialogCancelable(false)

        binding.passCodeView.apply {
            setPassCodeEnteredListener(this@TwoFactorSetupFragment)
            setPassCodeChangeListener(this@TwoFactorSetupFragment)
        }

        binding.cbTrustDevice.setOnCheckedChangeListener(CheckedChangeDispatcher(binding, 12))
        binding.layoutButtons.btnSubmit.setOnClickListener(ClickListener(this, 0))
        binding.layoutButtons.btnCancel.setOnClickListener(ClickListener(this, 1))

        // Draws the step for the current setupMode once all listeners are in place.
        updateViewState()
    }

    /**
     * Shows the views of the current setup step.
     */
    fun updateViewState() {
        when (setupMode) {

            TfaMethod.VALIDATION_CODE -> {
                binding.groupAuthStep1Details.visibility = View.VISIBLE
                binding.groupStep2Details.visibility = View.GONE
                binding.cbTrustDevice.visibility = View.GONE

                val instructionsText = getString(R.string.signin_tfa_add_key)
                binding.tvInstructions.text = instructionsText

                // Strips a PNG or JPEG data-URI prefix so only raw base64 remains, e.g.
                // "data:image/png;base64,ABC" becomes "ABC"; a null qrCodeURL becomes an empty
                // string.
                val professionalBase64 = twoFactorData?.qrCodeURL.orEmptyString()
                    .replace("data:image/png;base64,", "")
                    .replace("data:image/jpeg;base64,", "")


                // Malformed base64 makes Base64.decode throw, which is caught and yields null, so
                // no image is set.
                val decodedBytes = try {
                    Base64.decode(professionalBase64, Base64.NO_WRAP)
                } catch (e: Exception) {
                    null
                }

                // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, in which
                // case ivQrCode keeps whatever it showed before.
                val professionalBitmap = decodedBytes?.let {
                    BitmapFactory.decodeByteArray(it, 0, it.size)
                }
                professionalBitmap?.let {
                    binding.ivQrCode.setImageBitmap(it)
                }

                // Turns the click-to-copy phrase inside the existing tvCopyOrScan text into a
                // clickable span whose tap is handled by ResultHandler.
                binding.tvCopyOrScan.apply {
                    FormDataUtils.setClickableSpan(
                        this,
                        text.toString().orEmptyString(),
                        getFormattedString(R.string.lbl_click_to_copy, R.string.LBL_CLICK_TO_COPY),
                    ) { view -> ResultHandler(this@TwoFactorSetupFragment, 3).invoke(view) }
                }
                // Shown as the setup key; a null twoFactorData leaves the text view empty.
                val splited = twoFactorData?.manualEntrySetupCode
                binding.tvSetupKey.text = splited

                // The first step offers no cancel button, so leaving it goes through back
                // handling.
                binding.layoutButtons.apply {
                    btnCancel.visibility = View.GONE
                    btnSubmit.text = getFormattedString(R.string.lblAuthenticateS, R.string.LBL_AUTHENTICATE_S)
                }
            }
            TfaMethod.OTP -> {
                binding.groupAuthStep1Details.visibility = View.GONE
                binding.groupStep2Details.visibility = View.VISIBLE
                binding.layoutButtons.root.visibility = View.VISIBLE
                binding.tvInstructions.text = getFormattedString(R.string.lbl_otp_instruction, R.string.LBL_TWO_FA_OPT_INSTRUCTION)
                // Clears any earlier entry and focuses input each time the OTP step is shown.
                binding.passCodeView.apply {
                    clearText()
                    requestInputFocus()
                }
                binding.layoutButtons.btnSubmit.text = getFormattedString(R.string.btn_lbl_authenticate, R.string.BTN_LBL_AUTHENTICATE)
                binding.layoutButtons.btnCancel.visibility = View.VISIBLE
                binding.cbTrustDevice.text = getFormattedString(R.string.lbl_trust_device, R.string.LBL_TRUST_DEVICE)
                // The trust-device box resets to unchecked on every OTP render, and the nickname
                // text is cleared below.
                binding.cbTrustDevice.setChecked(false)
                if (!::deviceNicknameTooltip.isInitialized) {
                    deviceNicknameTooltip = FormField(requireContext(), binding.edtDeviceNickname).apply {
                        hint = getFormattedString(R.string.lbl_2fa_device_nickname, R.string.LBL_2FA_DEVICE_NICKNAME)
                        displayedText = ""
                        editText.id = R.id.deviceName
                        setInputMode(11, 6)
                    }
                } else {
                    deviceNicknameTooltip.displayedText = ""
                }
                // Trusting the device is offered only during login; from the profile flow the
                // checkbox and its nickname field stay hidden.
                if (setupSource == AuthAction.LOGIN) {
                    binding.cbTrustDevice.visibility = View.VISIBLE
                } else {
                    binding.cbTrustDevice.visibility = View.GONE
                    binding.edtDeviceNickname.visibility = View.GONE
                }
            }
            else -> {}
        }
        // The title view is found by id with a nullable result, so a layout without lblTitle is
        // skipped.
        val title = binding.root.findViewById<TextView>(R.id.lblTitle)
        title?.text = getTitle()
    }

    /**
     * Does nothing until every passcode slot is filled, and sends the code only for the login and
     * profile flows.
     */
    fun submitPassCode() {
        if (binding.passCodeView.isFull) {
            val code = binding.passCodeView.getText().toString().orEmptyString()

            when(setupSource){
                AuthAction.LOGIN, AuthAction.MYPROFILE ->{
                    hideKeyboard()
                    authViewModel.verifyTwoFaCode(userId, 4, code)
                }
                else ->{


                }
            }
        }
    }

    /**
     * One ResultObserver instance is shared by all four error streams, so errors from every view
     * model are handled the same way.
     */
    override fun setupScreen() {
        authViewModel.loginUserLiveData.observe(this, FunctionObserver(23, ResultHandler(this, 0)))
        addressViewModel.addressData.observe(this, FunctionObserver(23, ResultHandler(this, 1)))
        dashboardViewModel.roleRightsView.observe(this, FunctionObserver(23, ResultHandler(this, 2)))
        val error = ResultObserver(this, 1)
        authViewModel.errorLiveData.observe(this, error)
        addressViewModel.errorLiveData.observe(this, error)
        dashboardViewModel.errorLiveData.observe(this, error)
        sessionViewModel.errorLiveData.observe(this, error)
    }

    /**
     * Re-issues the request matching the given tag: the passcode check, the account fetch for the
     * logged-in user, or the role-rights fetch; unknown tags are ignored.
     */
    fun handleApiResponse(apiTag: String?) {
        when (apiTag) {
            "VERIFY_2FA_CODE" -> submitPassCode()
            "GET_ACCOUNT_ADDRESS_TAG" -> {
                // Without stored login data, the account fetch is skipped.
                val userSession = SessionManager.getLoginData()
                userSession?.let {
                    hideKeyboard()
                    addressViewModel.fetchAccount(it.userId)
                }
            }
            "GET_ROLE_RIGHTS" -> {
                hideKeyboard()
                dashboardViewModel.fetchRoleRights()
            }
        }
    }

    /**
     * Completion is not acted on here; submission is driven by the submit button and
     * submitPassCode.
     */
    override fun onPassCodeEntered(passCode: String?) {}

    /**
     * In OTP mode the submit button is enabled only while the passcode is complete, so a partial
     * code cannot be sent from the button.
     */
    override fun onPassCodeChanged(passCode: String, complete: Boolean) {
        if (setupMode == TfaMethod.OTP) {
            binding.layoutButtons.btnSubmit.isEnabled = complete
        }
    }
}
