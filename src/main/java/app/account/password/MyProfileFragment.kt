package app.account.password

import com.pelnelio.scm.R

import app.base.AppBaseFragment
import app.base.ToolbarConfig
import app.binding.ToolbarHelper
import app.dialog.DeleteProfileDialogBinding
import app.download.ProfileDataDownloader
import app.error2.ApiErrorDetails
import app.model.DeleteProfile
import app.result.Resource
import app.profile.viewmodel.MyProfileViewModel
import app.stopservice.ClickDispatcher
import app.stopservice.FunctionObserver
import app.tfa.ProfileApiUrls
import app.util.AppUtils
import app.util.DateUtils
import app.util.FileUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util4.StringResolver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.viewModels
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.net.URLConnection
import java.util.HashMap
import kotlin.jvm.internal.Ref

/**
 * My Profile's data sheet: delete the profile or download the user's data, each confirmed with the
 * password.
 */
class MyProfileFragment : AppBaseFragment(), PasswordValidationListener {
    /**
     * Holds the views found in onCreateView; it stays null until that method succeeds and is set
     * back to null in onDestroy, so code that reads it (onViewCreated uses !!) must run between
     * the two.
     */
    @JvmField
    var viewBinding: MyProfileDataBinding? = null

    /**
     * The viewModels() delegate gives a view model scoped to this fragment, created on the first
     * read of value, which is when deleteViewModel is first used in init.
     */
    val profileViewModel: Lazy<MyProfileViewModel> = viewModels()

    private val deleteViewModel: MyProfileViewModel get() = profileViewModel.value

    /** What the password is asked for: 1 the data download, 2 the profile's deletion. */
    @JvmField
    var validationState: Int = 0

    /**
     * The password from the sheet, reused by whichever request follows; downloadProfileData treats
     * an empty value as "ask first", and both error paths (errorLiveData and showDownloadError)
     * set it back to null so the next attempt asks again.
     */
    @JvmField
    var password: String? = null

    // Set to 1 when the password has to be entered before the data download
    @JvmField
    var pendingAction: Int = -1

    /**
     * Registers both observers with this fragment as lifecycle owner; a value whose
     * getContentIfNotHandled returns null is skipped, so only a delivered result dismisses the
     * progress and shows a dialog.
     */
    override fun init() {
        // The deletion's answer signs the user out once its message has been seen.
        deleteViewModel.deleteProfile.observe(this, FunctionObserver(22) { value ->
            val result = (value as Resource<*>).getContentIfNotHandled() as DeleteProfile?
            if (result != null) {
                // Progress is dismissed before any dialog opens, whether the server deleted the
                // profile or refused.
                dismissProgress()
                val activity = requireActivity()
                // Only when profileDeleted is true is the event logged and the alert's positive
                // button wired to log out; otherwise the server's message is shown and the session
                // stays as it is.
                if (result.profileDeleted) {
                    // logProfileEvent takes the label before the action, so "Delete My Profile" is
                    // the label here.
                    logProfileEvent(this, "Delete My Profile", "My Profile has been deleted")
                    UiHelper.showAlertDialog(result.message, activity, positiveListener = View.OnClickListener { UiHelper.logout(activity) })
                } else {
                    UiHelper.showAlertDialog(result.message, activity)
                }
            }
        })
        // Any error from the view model clears the stored password, so a retry of either action
        // goes back through the password sheet.
        deleteViewModel.errorLiveData.observe(this, FunctionObserver(22) { value ->
            val error = (value as Resource<*>).getContentIfNotHandled() as ApiErrorDetails?
            if (error != null) {
                dismissProgress()
                // A wrong password is asked for again.
                password = null
                activity?.let { UiHelper.showAlertDialog(error.message, it) }
            }
        })
    }

    /** The password sheet's answer: the request it was asked for goes out. */
    override fun onPasswordEntered(password: String) {
        this.password = password
        // A validationState other than 1 or 2 (it starts at 0) keeps the password but sends no
        // request.
        when (validationState) {
            1 -> downloadProfileData()
            2 -> deleteProfile()
        }
    }

    /** Asks the server to forget the user (TAG_FORGET_ME), confirmed with the password. */
    fun deleteProfile() {
        // Without login data it returns before showLoading, so no spinner is left on screen.
        val userData = SessionManager.getLoginData() ?: return
        showLoading()
        // A null password is passed as an empty string through AppUtils.orEmpty.
        deleteViewModel.forgetMe(userData.uuid, userData.userName, AppUtils.orEmpty(password))
    }

    fun showPasswordDialog() = showValidatePasswordDialog()

    /** The data download (ClickDispatcher's retry of TAG_PERSONAL_INFO). */
    fun downloadData() = downloadProfileData()

    /**
     * Takes (action, label) but logProfileEvent takes (label, action), so each value reaches the
     * slot of the same name.
     */
    fun trackProfileEvent(action: String, label: String) = logProfileEvent(this, label, action)

    /**
     * Runs in two passes: with no password it sets validationState to 1 and opens the sheet;
     * onPasswordEntered stores the password and, seeing state 1, calls this method again, which
     * now passes the check and starts the download.
     */
    fun downloadProfileData() {
        // Whatever AppUtils.isEmpty reports as empty is sent to the password sheet instead of the
        // server.
        if (AppUtils.isEmpty(password)) {
            pendingAction = 1
            validationState = 1
            showValidatePasswordDialog()
            return
        }
        val userSession = SessionManager.getUserSession()
        val uuid = userSession?.uuid
        val params = hashMapOf(Pair("uuid", uuid.toString()), Pair("password", AppUtils.orEmpty(password)))
        val url = ProfileApiUrls.personalInfo
        // The file name is "MyProfileData_", then the current date as a four-digit year, month and
        // day joined by hyphens, then ".xlsx".
        val fileName = "MyProfileData_" + DateUtils.formatCurrentDate("yyyy-MM-dd") + ".xlsx"
        // A mutable holder shared with the downloader thread; showDownloadError later reads its
        // element as the alert text, and it is initialised here so the element is never null.
        val errorMessage = Ref.ObjectRef<String>()
        errorMessage.element = ""
        showProgress()
        // The download runs on a new thread, not on the main thread; this fragment is handed to
        // ProfileDataDownloader along with the file name, URL, parameters and error holder.
        Thread(ProfileDataDownloader(fileName, url, params, this, errorMessage)).start()
    }

    /**
     * Does nothing when the fragment has no context or the file is missing; otherwise it shares
     * the file through a FileProvider content URI.
     */
    fun shareFile(file: File, subject: String) {
        val context = context
        if (context != null && file.exists()) {
            val uri = FileProvider.getUriForFile(context, FileUtils.fileProviderAuthority, file)
            val intent = Intent("android.intent.action.SEND_MULTIPLE")
            // guessContentTypeFromName derives the MIME type from the file extension and returns
            // null when the extension is not known.
            intent.type = URLConnection.guessContentTypeFromName(file.name)
            val userSession = SessionManager.getUserSession()
            // The recipient list has a single entry, the session's email, or an empty string when
            // there is none.
            intent.putExtra("android.intent.extra.EMAIL", arrayOf(AppUtils.orEmpty(userSession?.email)))
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayListOf(uri))
            intent.putExtra("android.intent.extra.SUBJECT", subject)
            // Flags 1 and 2 are FLAG_GRANT_READ_URI_PERMISSION and
            // FLAG_GRANT_WRITE_URI_PERMISSION, which let the receiving app open the content URI.
            intent.addFlags(1)
            intent.addFlags(2)
            startActivity(Intent.createChooser(intent, ""))
        }
    }

    /**
     * Opens the sheet in the child fragment manager only when no added instance is found under
     * that tag, so repeated taps do not stack several sheets.
     */
    fun showValidatePasswordDialog() {
        val fragmentManager = childFragmentManager
        val fragment = fragmentManager.findFragmentByTag("ValidatePasswordSheetDialogFragment")
        if (fragment !is ValidatePasswordSheetDialogFragment || !fragment.isAdded) {
            ValidatePasswordSheetDialogFragment().show(fragmentManager, "ValidatePasswordSheetDialogFragment")
        }
    }

    /** The delete-my-profile confirmation (the password check's caller names it so). */
    fun showDeleteAccountDialog() = showDeleteProfileDialog()

    /**
     * Builds the confirmation only while attached to an activity; any exception during the build
     * is printed and no dialog appears.
     */
    fun showDeleteProfileDialog() {
        try {
            if (activity != null) {
                val builder = AlertDialog.Builder(requireActivity())
                val dialogBinding = DeleteProfileDialogBinding.inflate(layoutInflater)
                val btnSubmit = dialogBinding.btnSubmit
                val btnCancel = dialogBinding.btnCancel
                val icClose = dialogBinding.icClose
                val details: TextView = dialogBinding.details
                // Flag 0 is Html.FROM_HTML_MODE_LEGACY, so the resolved message's HTML markup is
                // rendered in the details text.
                details.text = Html.fromHtml(StringResolver.resolveString(R.string.msgf_delete_profile, R.string.delete_profile_message), 0)
                builder.setView(dialogBinding.rootLayout)
                // Because the dialog is not cancelable, back presses and outside touches leave it
                // open; only cancel, the close icon or submit end it.
                builder.setCancelable(false)
                val dialog = builder.create()
                // Colour 0 is fully transparent, so only the inflated layout's own background
                // shows around the content.
                dialog.window?.setBackgroundDrawable(ColorDrawable(0))
                // Submit hands the dialog and this fragment to ClickDispatcher with code 29;
                // cancel and close only dismiss.
                btnSubmit.setOnClickListener(ClickDispatcher(29, dialog, this))
                btnCancel.setOnClickListener { dialog.dismiss() }
                icClose.setOnClickListener { dialog.dismiss() }
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The full-screen style is set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    /**
     * Checks each required view in a fixed order; the first one missing throws a
     * NullPointerException naming its resource ID. Only the root, both cards and tvDeleteAccount
     * are kept in the binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_my_profile, container, false)
        val coordinatorLayout = rootView as CoordinatorLayout
        if (coordinatorLayout.findViewById<MaterialCardView>(R.id.cardViewContentPadding) != null) {
            val cardDeleteAccountContainer = coordinatorLayout.findViewById<MaterialCardView>(R.id.cardDeleteAccountContainer)
            if (cardDeleteAccountContainer != null) {
                val cardDownloadMyDataContainer = coordinatorLayout.findViewById<MaterialCardView>(R.id.cardDownloadMyDataContainer)
                if (cardDownloadMyDataContainer != null) {
                    if (coordinatorLayout.findViewById<IconTextView>(R.id.ivDeleteAccount) != null) {
                        if (coordinatorLayout.findViewById<IconTextView>(R.id.ivDownloadMyData) != null) {
                            if (coordinatorLayout.findViewById<IconTextView>(R.id.ivNextDeleteAccount) != null) {
                                val tvDeleteAccount = coordinatorLayout.findViewById<SCMTextView>(R.id.tvDeleteAccount)
                                if (tvDeleteAccount != null) {
                                    if (coordinatorLayout.findViewById<ConstraintLayout>(R.id.tvDescription) != null) {
                                        if (coordinatorLayout.findViewById<SCMTextView>(R.id.tvTitleFirst) != null) {
                                            if (coordinatorLayout.findViewById<SCMTextView>(R.id.tvTitleSecond) != null) {
                                                viewBinding = MyProfileDataBinding(coordinatorLayout, cardDeleteAccountContainer, cardDownloadMyDataContainer, tvDeleteAccount)
                                                return coordinatorLayout
                                            } else {
                                                val missingId = rootView.resources.getResourceName(R.id.tvTitleSecond)
                                                throw NullPointerException("Missing required view with ID: " + missingId)
                                            }
                                        } else {
                                            val missingId = rootView.resources.getResourceName(R.id.tvTitleFirst)
                                            throw NullPointerException("Missing required view with ID: " + missingId)
                                        }
                                    } else {
                                        val missingId = rootView.resources.getResourceName(R.id.tvDescription)
                                        throw NullPointerException("Missing required view with ID: " + missingId)
                                    }
                                } else {
                                    val missingId = rootView.resources.getResourceName(R.id.tvDeleteAccount)
                                    throw NullPointerException("Missing required view with ID: " + missingId)
                                }
                            } else {
                                val missingId = rootView.resources.getResourceName(R.id.ivNextDeleteAccount)
                                throw NullPointerException("Missing required view with ID: " + missingId)
                            }
                        } else {
                            val missingId = rootView.resources.getResourceName(R.id.ivDownloadMyData)
                            throw NullPointerException("Missing required view with ID: " + missingId)
                        }
                    } else {
                        val missingId = rootView.resources.getResourceName(R.id.ivDeleteAccount)
                        throw NullPointerException("Missing required view with ID: " + missingId)
                    }
                } else {
                    val missingId = rootView.resources.getResourceName(R.id.cardDownloadMyDataContainer)
                    throw NullPointerException("Missing required view with ID: " + missingId)
                }
            } else {
                val missingId = rootView.resources.getResourceName(R.id.cardDeleteAccountContainer)
                throw NullPointerException("Missing required view with ID: " + missingId)
            }
        } else {
            val missingId = rootView.resources.getResourceName(R.id.cardViewContentPadding)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
    }

    override fun onDestroy() {
        viewBinding = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // -1 is MATCH_PARENT, so the dialog window fills the screen; the window exists by onStart,
        // which is why the layout is set here.
        dialog?.window?.setLayout(-1, -1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbarConfig = ToolbarConfig(view.context)
        // ProfileOptionClickListener is created with code 0 for the close item and with 1 and 2
        // for the two option cards below, so one listener type handles all three.
        ToolbarConfig.setLeftItem(toolbarConfig, GlobalAccess.instance.getString(R.string.close), ProfileOptionClickListener(this, 0), 1, FormDataUtils.getStringResource(R.string.front_arrow))
        toolbarConfig.setCenterText(2, StringResolver.resolveString(R.string.msgf_profile, R.string.my_profile))
        ToolbarConfig.setToolbarAccessibilityText(toolbarConfig, StringResolver.resolveString(R.string.msgf_profile, R.string.my_profile))
        // The toolbar is only applied when the context is an Activity.
        if (context is Activity) {
            ToolbarHelper.applyToolbarIfNeeded(context as Activity, toolbarConfig, view)
        }
        // The !! depends on onCreateView having built the binding; a null here throws.
        val binding = viewBinding!!
        binding.tertiaryView.text = StringResolver.joinStrings(getString(R.string.delete_your), getString(R.string.data))
        // Each option is shown only when its key is in the form-data cache, so either option or
        // both may be hidden; the click listeners are attached either way.
        if (FormDataUtils.containsCachedValue("MyAccount.Profile.DeleteAccount")) {
            AppUtils.showView(binding.primaryView)
        } else {
            AppUtils.hideView(binding.primaryView)
        }
        if (FormDataUtils.containsCachedValue("MyAccount.Profile.DownloadMyData")) {
            AppUtils.showView(binding.secondaryView)
        } else {
            AppUtils.hideView(binding.secondaryView)
        }
        binding.primaryView.setOnClickListener(ProfileOptionClickListener(this, 1))
        binding.secondaryView.setOnClickListener(ProfileOptionClickListener(this, 2))
    }

    companion object {
        @JvmStatic
        fun showDownloadError(fragment: MyProfileFragment, errorMessage: Ref.ObjectRef<String>) {
            val activity = fragment.activity
            if (activity != null) {
                // A refused password is asked for again.
                fragment.password = null
                UiHelper.showAlertDialog(errorMessage.element, activity)
            }
        }

        @JvmStatic
        fun logProfileEvent(fragment: MyProfileFragment, label: String, action: String) {
            val params = HashMap<String, String>()
            // Sends the event under "Account" and "My Profile" with the given action and label,
            // the account number and the value 1.
            AppBaseFragment.sendAnalyticsEvent(fragment, "Account", "My Profile", action, label, SessionManager.getAccountNumber(), 1)
        }
    }
}
