package app.account.guest

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import accountselector.AccountDropdownCallback
import app.account2.CustomerAccount
import app.account2.GuestRole
import app.adapter.AdapterDelegates
import app.base.BaseFragment
import app.base.ToolbarItem
import app.binding.DialogBuilder
import app.callback3.ContactValue
import app.font.FormField
import app.guestuser.adapter.ModuleData
import app.util.SessionManager
import app.util.SupportLinks
import app.util.UiHelper
import app.registration.ui.FieldAdapter
import app.util.hideKeyboard
import app.validation.Validator
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import guestaccess.GuestUser
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.util.Date

/*
 * The pieces the guest user screens call under their own names: the invite form (which other
 * classes know as InviteGuestUserFragment and UserRoleFragment), its response handler, the
 * guest list's listeners and the call forms they use for dialogs, snackbars and analytics.
 */

/** The guest invite and edit form. */
typealias InviteGuestUserFragment = GuestUserFragment2

/** The invite form's answers (roles, invite, update, revoke, resend, errors). */
typealias GuestUserResponseHandler = GuestUserCallback

/** The revoke dialog's buttons: (fragment, guest) revokes, (guest, fragment) cancels. */
typealias RevokeDialogListener = GuestRevokeClickListener

/** The invite form as the account chooser sheet reaches it (its own names for the sheet's callbacks). */
interface GuestAccountPicker : AccountDropdownCallback {
    val currentAccount: CustomerAccount?
    fun getPages(): List<CustomerAccount>
    fun onPageShown()
    fun onSelectionCleared()

    override fun getAccountList(): List<CustomerAccount> = getPages()
    override fun getSelectedAccount(): CustomerAccount? = currentAccount
    override fun onViewReady() = onPageShown()
    override fun onDismissed() = onSelectionCleared()
}

/** The guest list's rows: one row per guest, with a menu to edit, remove or re-invite. */
class GuestListBinding(val root: View) {
    val rcvGuestUser: RecyclerView = root.findViewById<RecyclerView>(R.id.rcvGuestUser)!!
    val llInviteDesc: LinearLayout = root.findViewById<LinearLayout>(R.id.llInviteDesc)!!
    val btnInviteUser: SCMButton = root.findViewById<SCMButton>(R.id.btnInviteUser)!!
    val clGuestUsers: ConstraintLayout = root.findViewById<ConstraintLayout>(R.id.clGuestUsers)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): GuestListBinding =
            GuestListBinding(inflater.inflate(R.layout.fragment_guest_user_list, parent, attach)).also {
                it.rcvGuestUser.layoutManager = LinearLayoutManager(it.root.context)
            }
    }
}

/** The toolbar's add item of the guest list (kind 7 opens an empty invite form). */
class GuestToolbarAction(private val fragment: GuestUserFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 7) fragment.guestViewModel.openUserForm.value = null
    }
}

/** A toolbar item in the form the guest list builds it (title, listener, content description). */
fun ToolbarItem(title: String?, listener: View.OnClickListener?, contentDescription: String) =
    ToolbarItem(title, listener, iconAccessibilityText = contentDescription)

/** Confirmation dialogs of the guest screens (title, message and two buttons). */
object GuestDialogs {
    fun showAlertDialog(
        title: String,
        activity: Activity,
        message: String,
        positiveButtonText: String? = null,
        positiveClickListener: View.OnClickListener? = null,
        negativeButtonText: String? = null,
        negativeClickListener: View.OnClickListener? = null
    ) = UiHelper.showAlertDialog(message, activity, title, false, -1, positiveButtonText, positiveClickListener,
        negativeButtonText, negativeClickListener)
}

/** The guest list's loader. */
fun GuestUserFragment.baseStartLoading() = showLoader()

/** The activity the guest list runs in (its labels load for it). */
fun GuestUserFragment.getBaseActivity(): FragmentActivity = requireActivity()

/** The guest chosen for revoke or resend, and the list's view model, under the listeners' names. */
var GuestUserFragment.selectedGuestUser: GuestUser?
    get() = selectedUser
    set(value) { selectedUser = value }
val GuestUserFragment.guestUserViewModel get() = guestViewModel

/** Shows the invite button (the account's owner may invite guests) and opens an empty form from it. */
fun GuestUserFragment.updateAccountCountText() {
    val button = view?.findViewById<SCMButton>(R.id.btnInviteUser) ?: return
    button.visibility = View.VISIBLE
    button.setOnClickListener { openGuestUserForm(null) }
}

/** The no-connection dialog of a failed guest request; its retry runs [retry]. */
fun GuestUserFragment.handleSessionError(retry: Runnable) = showNoConnectionDialog { retry.run() }

fun GuestUserFragment.getStringResource(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)

/** Sends the guest list's failed request (by its tag) again. */
class GuestRetry(private val kind: Int, private val fragment: GuestUserFragment, private val error: app.error2.ApiErrorDetails) : Runnable {
    override fun run() {
        if (kind == 19) GuestUserFragment.handleError(fragment, error.tag)
    }
}

/** Whether the user may invite guests to the selected account (an enabled account the user owns). */
fun SessionManager.isInviteAllowed(): Boolean {
    val account = SupportLinks.getCurrentAccount() ?: return false
    return account.enabled && !account.isNotOwner()
}

/** The session id the guest screens report their events under. */
fun SessionManager.getSessionType(): String = generateSessionId()

/** A guest screen's analytics event. */
fun BaseFragment.reportEventAndStartSession(actionName: String?, category: String?, actionType: String, actionNotes: String, sessionId: String, value: Int) =
    trackEvent(actionName, category, actionType, actionNotes, sessionId, value)

/** Loads the screen's labels for [activity] (its activity-wide helper), then tells [listener]. */
fun audit.AuditLogger.Companion.log(activity: FragmentActivity, modules: List<Any>, listener: app.common.FormResultListener?) =
    fetchModules(androidx.lifecycle.ViewModelProvider(activity)[audit.AuditLogger::class.java], modules, listener)

/** The account's JSON as the invite form reads a guest's accounts. */
fun CustomerAccount.toJson(): JSONObject = JSONObject()
    .put("accountNumber", serviceAccountNumber)
    .put("customerNumber", customerNumber)
    .put("roleName", accountRole)

/** The utility the account belongs to (sent with an invitation). */
val CustomerAccount.uid: String get() = utilityId

/** The invite form's fields under the names of its validation (the phone slot holds the service account). */
val GuestUserFragment2.firstNameInput: FormField? get() = firstNameField
val GuestUserFragment2.lastNameInput: FormField? get() = lastNameField
val GuestUserFragment2.emailInput: FormField? get() = emailField
val GuestUserFragment2.phoneInput: FormField? get() = serviceAccountField
val GuestUserFragment2.roleInput: FormField? get() = roleField
val GuestUserFragment2.expiryDateInput: FormField? get() = accessPeriodField
val GuestUserFragment2.accountList: ArrayList<CustomerAccount> get() = ownerAccounts
var GuestUserFragment2.expiryDate: Date?
    get() = accessExpiryDate
    set(value) { accessExpiryDate = value }

/** The edited guest and the two submits, as the form's validation callback names them. */
val GuestUserFragment2.enrollment: GuestUser? get() = guestUser
fun GuestUserFragment2.updateEnrollment() = updateGuestUser()
fun GuestUserFragment2.submitEnrollment() = inviteGuestUser()

/** A field's value and rules, as a validation dialog takes it. */
val FormField.field: ContactValue get() = errorHandler

/** Writes the chosen value into a field. */
fun FormField.setTagValue(value: String?) = setDisplayedText(value)

/** An end icon of a field ([iconType] names the icon: a calendar opens a date picker). */
fun FormField.setEndIcon(glyph: String, iconType: icons.IconType) = setEndIcon(glyph, null)

/** Validates the fields; the result goes to the builder's callback. */
fun DialogBuilder.validate(vararg fields: ContactValue) = setValidations(*fields)

fun View.hideKeyboard(context: Context) = hideKeyboard()

/** Tells the guest list that the form changed a guest (the list reloads). */
object GuestResults {
    fun sendResult(fragment: Fragment, bundle: Bundle) =
        fragment.parentFragmentManager.setFragmentResult("invite_update_user", bundle)
}

/** The stored guest roles, loaded blocking by the role chooser. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun AllGuestRolesLoader(kind: Int, continuation: Any?): suspend CoroutineScope.() -> ArrayList<GuestRole> =
    { app.data.sync.AllGuestRolesLoader().load() }

/** A stored role's id and name (CacheStore keeps them untyped). */
val Any.id: Int get() = (this as GuestRole).roleId
val Any.name: String get() = (this as GuestRole).roleName.orEmpty()

/** The access period's date picker: the picked day ends the guest's access. */
class DatePickerListener(private val fragment: GuestUserFragment2, private val kind: Int) :
    MaterialPickerOnPositiveButtonClickListener<Long> {
    override fun onPositiveButtonClick(selection: Long?) {
        if (selection == null) return
        val date = Date(selection)
        fragment.accessExpiryDate = date
        fragment.accessPeriodField?.setDisplayedText(app.util.DateUtils.formatDisplayDate(date))
    }
}

/**
 * A rule of the invite form: a service account (kind 0) or a role (kind 1) must be chosen.
 */
class SelectionPayload(private val fragment: GuestUserFragment2, message: String, private val kind: Int) : Validator(message) {
    override fun isValid(input: String): Boolean =
        if (kind == 0) fragment.linkedAccounts.isNotEmpty() else fragment.selectedRole != null
}

/** The bottom sheet of a list of choices (the guest roles), drawn by [delegates]. */
class OptionDialog : BottomSheetDialogFragment() {
    var title: String = ""
    var items: ArrayList<*> = ArrayList<Any>()
    var delegates: AdapterDelegates? = null
    private var list: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.dialog_option_list, container, false)
        root.findViewById<SCMTextView>(R.id.tvTitle)!!.text = title
        list = root.findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = FieldAdapter(items, delegates ?: AdapterDelegates())
        }
        return root
    }

    /** Shows the new choice and closes the sheet. */
    fun refresh() {
        list?.adapter?.notifyDataSetChanged()
        dismiss()
    }

    companion object {
        @JvmStatic
        fun create(title: String, items: ArrayList<*>, delegates: AdapterDelegates, options: app.common2.BundleUtils): OptionDialog =
            OptionDialog().apply {
                this.title = title
                this.items = items
                this.delegates = delegates
            }

        @JvmStatic
        fun show(manager: androidx.fragment.app.FragmentManager, dialog: OptionDialog) {
            if (manager.findFragmentByTag("OptionDialog")?.isAdded != true) dialog.show(manager, "OptionDialog")
        }
    }
}

/** Snackbars and alerts in the named forms of the guest screens. */
fun UiHelper.showFragmentSnackbar(activity: FragmentActivity, msg: String, len: Int = 0, actionDesc: String? = null) =
    showFragmentSnackbar(activity, msg, len, actionDesc, null, 1)

fun UiHelper.showActivitySnackbar(activity: Activity, message: String, len: Int, actionDesc: String?, action: View.OnClickListener?) =
    showActivitySnackbar(activity, message, len, actionDesc, action)

fun UiHelper.showAlertDialog(errorMsg: String, activity: Activity) = showAlertDialog(errorMsg, activity, "")

/** The every-argument snackbar of the decompiled calls (the callback adapted, [mask] not needed). */
fun UiHelper.showFragmentSnackbar(activity: FragmentActivity, message: String, duration: Int, subtitle: String?, callback: Any?, toastType: Int, mask: Int) =
    showFragmentSnackbar(activity, message, duration, subtitle, snackbarCallbackOf(callback), toastType)

fun UiHelper.showActivitySnackbar(activity: Activity, message: String, duration: Int, actionText: String?, action: View.OnClickListener?, mask: Int) =
    showActivitySnackbar(activity, message, duration, actionText, action)


/** After an invite (kind 0) or an edit (kind 1) is confirmed: the guest list reloads and the form closes. */
class AttachmentController(private val fragment: GuestUserFragment2, private val kind: Int) : Runnable {
    override fun run() {
        if (!fragment.isAdded) return
        GuestResults.sendResult(fragment, Bundle())
        fragment.goBack()
    }
}

/** Sends the invite form's failed request (by its tag) again (kind 19). */
class GuestFormRetry(private val kind: Int, private val fragment: GuestUserFragment2, private val error: app.error2.ApiErrorDetails) : () -> Unit {
    override fun invoke() {
        if (kind == 19) GuestUserFragment2.onTagEvent(fragment, error.tag)
    }
}

/** An analytics event of a guest screen in the decompiled call's form ([mask] not needed). */
fun BaseFragment.Companion.fetchAccountDetails(
    fragment: BaseFragment, actionName: String?, category: String, actionNotes: String,
    customAttributes: HashMap<String, Any>?, mask: Int
) = fragment.trackEvent(actionName, category, "", actionNotes, SessionManager.generateSessionId(), 1, customAttributes ?: HashMap())

/** The list screen's preference view model as the revoke result reads it (through its lazy value). */
val app.notificationpref.NotificationPreferenceViewModel.value: app.notificationpref.NotificationPreferenceViewModel
    get() = this
