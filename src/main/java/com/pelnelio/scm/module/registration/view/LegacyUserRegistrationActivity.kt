package com.pelnelio.scm.module.registration.view

import android.os.Bundle
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.account.ResultObserver
import app.base.BaseActivity
import app.base.FunctionObserver
import app.base.ToolbarConfig
import app.base.ViewModelSupplier
import app.billing.budget.ResultCallbackLambda
import app.binding.AddressDaoHolder
import app.font.FormField
import app.font.InputKind
import app.layouts.CardBinding
import app.lifecycle.ViewModelLazyDelegate
import app.registration.RegistrationViewModel
import app.registration.ui.LegacyRegistrationClickListener
import app.registration.ui.RegistrationValidationRule
import app.util.FormDataUtils
import app.util.UiHelper
import app.validation.LengthRule
import app.validation.RequiredFieldRule
import app.views.ViewFinder
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText

class LegacyUserRegistrationActivity : BaseActivity() {

    @JvmField
    var binding: CardBinding? = null
    @JvmField
    val viewModelLazy = ViewModelLazyDelegate(
        RegistrationViewModel::class,
        ViewModelSupplier(this, 28),
        ViewModelSupplier(this, 27),
        ViewModelSupplier(this, 29)
    )


    lateinit var usernameValidator: FormField
    lateinit var passwordValidator: FormField
    lateinit var confirmPasswordValidator: FormField



    override fun setupObservers() {
        viewModelLazy.value.legacyUserCreatedData.observe(
            this,
            ResultObserver(this, 4)
        )

        viewModelLazy.value.resultData.observe(
            this,
            FunctionObserver(7, ResultCallbackLambda(this, 1))
        )


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflate = layoutInflater.inflate(R.layout.activity_registration, null, false)
        // id of the view checked last, reported if it is missing
        var missingId = R.id.confirmPasswordInput
        val fontEditView = ViewFinder.findChildViewById(inflate, R.id.confirmPasswordInput) as ExSCMEditText?
        if (fontEditView != null) {
            missingId = R.id.newPasswordInput
            val fontEditView2 = ViewFinder.findChildViewById(inflate, R.id.newPasswordInput) as ExSCMEditText?
            if (fontEditView2 != null) {
                missingId = R.id.oldUsernameInput
                val fontEditView3 = ViewFinder.findChildViewById(inflate, R.id.oldUsernameInput) as ExSCMEditText?
                if (fontEditView3 != null) {
                    missingId = R.id.passwordLayout
                    val linearLayout = ViewFinder.findChildViewById(inflate, R.id.passwordLayout) as LinearLayout?
                    if (linearLayout != null) {
                        missingId = R.id.profileSpinner
                        if (ViewFinder.findChildViewById(inflate, R.id.profileSpinner) != null) {
                            missingId = R.id.registerButtons
                            val view = ViewFinder.findChildViewById(inflate, R.id.registerButtons)
                            if (view != null) {
                                val bindingAddressScreen = AddressDaoHolder.bind(view)
                                missingId = R.id.usernameLayout
                                val linearLayout2 =
                                    ViewFinder.findChildViewById(inflate, R.id.usernameLayout) as LinearLayout?
                                if (linearLayout2 != null) {
                                    // Built only once every required child view has been found;
                                    // the root is cast to CoordinatorLayout, so the layout's root
                                    // must be that type or this line throws.
                                    binding = CardBinding(
                                        inflate as CoordinatorLayout,
                                        fontEditView,
                                        fontEditView2,
                                        fontEditView3,
                                        linearLayout,
                                        bindingAddressScreen,
                                        linearLayout2,
                                        11
                                    )
                                    // The same inflated root is set as content, so the views held
                                    // by binding are the ones on screen.
                                    setContentView(inflate as CoordinatorLayout)

                                    // Initialize FormFields
                                    val svEtUsername = FormField(
                                        this,
                                        binding!!.eltUsername as ExSCMEditText
                                    )
                                    svEtUsername.setInputMode(1, 1)
                                    svEtUsername.editText.setId(R.id.svEtUsername)
                                    // The hint gets " (optional)" appended, yet the LengthRule and
                                    // pattern below still limit input to 6–80 characters from the
                                    // allowed set.
                                    svEtUsername.setHint(getFormattedString(2131954394, -1) + " (optional)")
                                    // Kept equal to the upper bound of the LengthRule and the
                                    // {6,80} pattern, so the field cannot accept text the rules
                                    // would reject for length.
                                    svEtUsername.setMaxLength(80)
                                    svEtUsername.addValidators(
                                        LengthRule(
                                            6,
                                            80,
                                            "Please enter a valid username: Minimum 6 characters and No Space is allowed.",
                                            false
                                        )
                                    )
                                    // Letters, digits and the listed symbols only, 6 to 80 of
                                    // them; a space is not in the class, which matches the "No
                                    // Space" message above.
                                    svEtUsername.setPatternFilter(
                                        "^[a-zA-Z0-9!/~@#`?|\\\\$%\\\\^\\\\&*\\\\)\\\\(\\\\}\\\\{+=._-]{6,80}$",
                                        true
                                    )
                                    // Stored in a lateinit property; the click listeners and
                                    // validation rule may read it, so it must be assigned before
                                    // those listeners are set below.
                                    usernameValidator = svEtUsername

                                    val svEtNewPassword = FormField(
                                        this,
                                        binding!!.eltNewPassword as ExSCMEditText
                                    )
                                    svEtNewPassword.editText.setId(R.id.svEtNewPassword)
                                    svEtNewPassword.setInputMode(5, 1)
                                    svEtNewPassword.setHint(getFormattedString(2131954426, -1))
                                    svEtNewPassword.applyValidationType(InputKind.PASSWORD)
                                    svEtNewPassword.configureInput()
                                    passwordValidator = svEtNewPassword

                                    val svEtConfirmNewPassword = FormField(
                                        this,
                                        binding!!.eltConfirmPassword as ExSCMEditText
                                    )
                                    svEtConfirmNewPassword.setInputMode(5, 1)
                                    svEtConfirmNewPassword.editText
                                        .setId(R.id.svEtConfirmNewPassword)
                                    svEtConfirmNewPassword.setHint(getFormattedString(2131954479, -1))
                                    // The confirm field gets both a required check and
                                    // RegistrationValidationRule built with this activity, which
                                    // can reach passwordValidator, so the new password field is
                                    // set up first.
                                    svEtConfirmNewPassword.applyValidationType(InputKind.CONFIRM_PASSWORD)
                                    svEtConfirmNewPassword.addValidators(
                                        RequiredFieldRule(
                                            "Please Verify Password.",
                                            true
                                        ), RegistrationValidationRule(
                                            this
                                        )
                                    )
                                    svEtConfirmNewPassword.configureInput()
                                    confirmPasswordValidator = svEtConfirmNewPassword

                                    // Password fields
                                    val llPasswordContainer = binding!!.llPassword
                                    // Uses passwordValidator and usernameValidator, so these calls
                                    // must follow the assignments above or the lateinit access
                                    // throws.
                                    FormDataUtils.attachSelectorView(
                                        passwordValidator,
                                        llPasswordContainer as LinearLayout
                                    )

                                    // Username field
                                    val llUsernameContainer = binding!!.llUsername
                                    FormDataUtils.attachDropdownView(
                                        usernameValidator,
                                        llUsernameContainer as LinearLayout
                                    )

                                    // registerButtons was bound through AddressDaoHolder.bind
                                    // earlier; the cast relies on CardBinding keeping that same
                                    // object.
                                    val buttonBinding = binding!!.registerButtons as AddressDaoHolder

                                    (buttonBinding.primaryButton as SCMButton).setText(
                                        getFormattedString(2131952329, 2131952330)
                                    )
                                    (buttonBinding.secondaryButton as SCMButton).setText(
                                        getFormattedString(2131952301, 2131952302)
                                    )
                                    (buttonBinding.primaryButton as SCMButton).setOnClickListener(
                                        LegacyRegistrationClickListener(this, 0)
                                    )
                                    (buttonBinding.secondaryButton as SCMButton).setOnClickListener(
                                        LegacyRegistrationClickListener(this, 1)
                                    )
                                    // Returning here skips the throw below, which is reached only
                                    // when some lookup in the chain returned null.
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the id recorded just before the failed lookup, giving the resource name
        // of the absent view in the message.
        val missingName = inflate.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + missingName)
    }

    override fun onDestroy() {
        // Cleared so the destroyed view hierarchy is not held through the activity.
        binding = null
        super.onDestroy()
    }

    override fun getStartupDialog(): ToolbarConfig? {
        return showErrorDialog("Update Your MyAccount")
    }

    override fun handleBackPress() {
        // Back goes to the login screen instead of the default back behaviour.
        UiHelper.navigateToLoginDefault(6, this, false)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
