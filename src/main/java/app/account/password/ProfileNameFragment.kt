/*
 * Presents a full-screen dialog for changing the user's name. onViewCreated reads the current
 * first and last names from the arguments, shows them joined in a disabled field, and sets up an
 * empty required field for the new name. Saving validates that field, and saveName then splits its
 * text at the first space, shows progress and posts the names. init registers NameUpdateCallback
 * observers on the view model's setName and errorLiveData, and on success that callback updates
 * the session and My Profile through listener, reading the split names stored on this fragment.
 */
package app.account.password

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.base.AppBaseFragment
import app.base.ToolbarConfig
import androidx.fragment.app.viewModels
import app.binding.ViewHumadityBinding
import app.binding.ToolbarHelper
import app.font.FormField
import resources.ResourceUtils
import app.profile.viewmodel.MyProfileViewModel
import validation2.RequiredFieldRule
import app.stopservice.FunctionObserver
import app.tfa.ProfileApiUrls
import app.util.SessionManager
import app.views.ViewFinder
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import net.ApiClient
import app.util4.StringResolver

class ProfileNameFragment : AppBaseFragment() {
    /** My Profile, which shows the saved name (set by the opener). */
    var listener: NameChangeListener? = null

    /** show() under the decompiled callers' name. */
    fun e0(manager: androidx.fragment.app.FragmentManager, tag: String) = show(manager, tag)

    /** A My Profile event of this sheet ([eventName] the note, [screenName] the action). */
    fun sendAnalytics(eventName: String, screenName: String) = sendAnalytics(this, eventName, screenName)

    /** Sends the entered name. */
    fun saveName() = saveName(this)
    /**
     * Holds the editable name field. It is set in onViewCreated and read by the save click's
     * validation and by saveName.
     */
    var lastNameField: FormField? = null
    /**
     * Set in onCreateView and cleared in onDestroy; onViewCreated dereferences it with !!.
     */
    var binding: ProfileNameBinding? = null

    /**
     * The view model is created lazily, so it is not touched until init or a save first reads
     * viewModel.value.
     */
    private val viewModel: Lazy<MyProfileViewModel> = viewModels()

    /**
     * Start as the argument values. saveName overwrites them with the split entered name, which
     * NameUpdateCallback then writes to the session and My Profile.
     */
    var firstName = ""
    var lastName = ""

    override fun init() {
        // NameUpdateCallback action 0 handles the Boolean save result, and action 1 handles API
        // errors.
        viewModel.value.setName.observe(
            this,
            FunctionObserver(19, NameUpdateCallback(this, 0)),
        )
        viewModel.value.errorLiveData.observe(
            this,
            FunctionObserver(19, NameUpdateCallback(this, 1)),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog style has to be set here, before the dialog is created, to take effect.
        setStyle(STYLE_NORMAL, 2132017177)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(2131558534, container, false)
        // missingId always names the view currently being looked up, so the exception reports the
        // first one not found. Two of the checked views are not kept in the binding.
        var missingId = 2131361997
        if ((ViewFinder.findChildViewById(view, 2131361997) as SCMButton?) != null) {
            val root = view as CoordinatorLayout
            missingId = 2131362392
            val firstNameText = ViewFinder.findChildViewById(view, 2131362392) as ExSCMEditText?
            if (firstNameText != null) {
                missingId = 2131362395
                val lastNameText = ViewFinder.findChildViewById(view, 2131362395) as ExSCMEditText?
                if (lastNameText != null) {
                    missingId = 2131362760
                    if (ViewFinder.findChildViewById(view, 2131362760) != null) {
                        missingId = 2131362913
                        val buttonsView = ViewFinder.findChildViewById(view, 2131362913)
                        if (buttonsView != null) {
                            val buttons = ViewHumadityBinding.bind(buttonsView)
                            binding = ProfileNameBinding(root, firstNameText, lastNameText, buttons)
                            return root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, once the dialog window exists, so the dialog fills the screen in both
        // directions.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Names default to empty strings when the arguments or keys are absent.
        firstName = arguments?.getString("com.pelnelio.scm.FIRST_NAME", "") ?: ""
        arguments?.getString("com.pelnelio.scm.MIDDLE_NAME", "")
        lastName = arguments?.getString("com.pelnelio.scm.LAST_NAME", "") ?: ""

        val toolbar = ToolbarConfig(view.context)
        val leftText = ResourceUtils.getString(2131956273, "getString(...)")
        // The left toolbar item uses action 2, which only dismisses, unlike cancel, which also
        // logs an event.
        ToolbarConfig.setLeftItem(
            toolbar,
            leftText,
            ProfileNameClickListener(this@ProfileNameFragment, 2),
            1,
            StringResolver.getLabel(2131953380, 2131953381),
        )
        toolbar.setCenterText(2, StringResolver.getLabel(2131951639, 2131951641))
        ToolbarConfig.setToolbarAccessibilityText(toolbar, StringResolver.getLabel(2131951640, 2131951641))
        // The toolbar is applied only when the fragment is attached to an Activity context.
        if (context is Activity) {
            ToolbarHelper.applyToolbarIfNeeded(context as Activity, toolbar, view)
        }

        binding!!.apply {
            context?.let {
                FormField(it, eltFirstName as ExSCMEditText).apply {
                    setHint(StringResolver.getLabel(2131951732, 2131951733))
                    editText.id = 2131362642
                    // Shows the current name, so "Ann" and "Lee" appear as "Ann Lee"; an empty
                    // last name leaves a trailing space. The field is read-only.
                    setText(firstName + " " + lastName)
                    setEnabledState(false)
                    setMaxLength(100)
                    setInputMode(10, 1)
                }
                // This field starts empty, and its text is what saveName splits and sends.
                FormField(it, eltLastName as ExSCMEditText).apply {
                    editText.id = 2131362646
                    setHint(StringResolver.getLabel(2131951717, 2131951718))
                    setInputMode(10, 1)
                }.also {
                    lastNameField = it
                    it.setMaxLength(100)
                }
                // validate() in the save click checks this rule, so an empty field never reaches
                // saveName from the save button.
                lastNameField?.addValidators(
                    RequiredFieldRule(StringResolver.getLabel(2131951674, 2131951675), true),
                )
            }
            buttons.saveButton.text =
                StringResolver.getLabel(2131952349, 2131952353)
        }
        binding!!.buttons.run {
            // Save uses action 0 (validate, then save), and cancel uses action 1 (log, then
            // dismiss).
            saveButton.setOnClickListener(ProfileNameClickListener(this@ProfileNameFragment, 0))
            cancelButton.setOnClickListener(ProfileNameClickListener(this@ProfileNameFragment, 1))
        }
    }

    companion object {
        @JvmStatic
        fun sendAnalytics(
            fragment: ProfileNameFragment,
            eventName: String,
            screenName: String,
        ) {
            // screenName is passed before eventName, so the cancel click sends an empty string in
            // that slot. Each call uses a new session id.
            val args = HashMap<String, Any>()
            AppBaseFragment.sendAnalyticsEvent(
                fragment,
                "Account",
                "My Profile",
                screenName,
                eventName,
                SessionManager.generateSessionId(),
                1,
                args,
            )
        }

        @JvmStatic
        fun saveName(fragment: ProfileNameFragment) {
            // Without login data nothing happens: no progress is shown and no request is sent.
            SessionManager.getLoginData()?.let { user ->
                fragment.showProgress()
                val fullName =
                    fragment.lastNameField
                        ?.editText
                        ?.text
                        ?.toString()
                        .orEmpty()
                // Split the entered name at the first space into first and last name
                fullName.indexOf(' ').let {
                    // Splits at the first space. "Ann Marie Lee" gives first "Ann" and last "Marie
                    // Lee", and " Lee" gives first "" and last "Lee". "Ann", with no space, sets
                    // both to "Ann".
                    if (it == -1) {
                        fragment.firstName = fullName
                        fragment.lastName = fullName
                    } else {
                        val substring = fullName.substring(0, it)
                        fragment.firstName = substring
                        fragment.lastName = fullName.substring(it + 1)
                    }
                }
                val repository = fragment.viewModel.value.service
                val userId = user.userId
                val params = HashMap<String, Any>()
                params["uuid"] = userId
                params["firstName"] = fragment.firstName
                params["middleName"] = ""
                params["lastName"] = fragment.lastName
                // Every {userId} in the URL is replaced by the user id, which is also sent as
                // uuid. The middle name is always sent empty.
                ApiClient.sendPost(
                    repository,
                    ProfileApiUrls.setNameUrl.replace("{userId}", userId, false),
                    "SET_NAME_TAG",
                    params,
                )
            }
        }
    }
}
