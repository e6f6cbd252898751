/*
 * Provides a common base for bottom-sheet dialogs. It builds the dialog with a show listener and
 * keyboard resizing, fills the title, filter and close views on every resume, switches
 * cancellation on and off, and sends analytics events. The shared state is a lazily created
 * AnalyticsEventSender view model scoped to the sheet, which logAnalyticsEvent reads to send each
 * event. Call order matters: onCreate runs setupScreen, onCreateDialog installs the show listener,
 * onViewCreated makes the sheet cancellable, and onResume lays out the title views. Subclasses
 * that override these methods must keep that sequence intact.
 */
package app.base

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import analytics.AnalyticsConstants
import analytics.AnalyticsEventSender
import tracking.AnalyticsEvent
import analytics.model.AnalyticsEventBuilder
import app.attachment.ui.MessageFilterFragment
import app.callbacks.PaymentLocationDialog
import datautil.AppUtils as UiUtils
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import session.LogoutListener

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment(), ScreenActions, LogoutListener {
    /**
     * Lazy handle to the analytics view model. Nothing is created until logAnalyticsEvent reads
     * value, and a Fragment's view model store can only be read while the fragment is attached.
     */
    val viewModelLazy: Lazy<AnalyticsEventSender>

    init {
        // The sheet's own view model store, creation extras and factory.
        viewModelLazy = viewModels<AnalyticsEventSender>()
    }

    /**
     * Text put into tvTitle or tvToolbarTitle on every onResume; isCustomLayout decides which of
     * the two views gets it.
     */
    abstract fun getTitle(): String

    /**
     * super returns the BottomSheetDialog that the cast depends on. Kind 0 of
     * BottomSheetShowListener receives the dialog itself as owner and clears its container
     * background once the dialog shows.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(BottomSheetShowListener(dialog as BottomSheetDialog, 0))
        val window: Window? = dialog.getWindow()
        if (window != null) {
            // The sheet shrinks above the keyboard instead of being covered.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        return dialog
    }

    /**
     * Empty by default. onCreate calls it once after super.onCreate, before any dialog or view
     * exists, so overrides must not touch views.
     */
    override fun setupScreen(): Unit {}

    /**
     * Loads stringId and, unless _valueId is -1, the string for _valueId, then lets
     * FormDataUtils.getLocalizedText combine them. With -1 the value passed in is empty.
     */
    fun getFormattedString(stringId: Int, _valueId: Int): String {
        val string: String = getString(stringId)
        val value: String = if (_valueId != -1) {
            getString(_valueId)
        } else {
            ""
        }
        return FormDataUtils.getLocalizedText(string, value)
    }

    /** The label stored under the text key [key], or the text of [fallback] (-1 for none). */
    fun getLabel(key: Int, fallback: Int): String =
        app.util4.StringResolver.getStringResource(key, fallback).orEmpty()

    /** The payment sheets' name for [getLabel]. */
    fun getLabelText(key: Int, fallback: Int): String = getLabel(key, fallback)

    /** Closes the sheet (the payment sheets' name for dismiss()). */
    fun closeDialog() = dismiss()

    /**
     * Same as closeDialog; both just call dismiss().
     */
    fun dismissDialog() = dismiss()

    /**
     * setStyle only takes effect if it is called before the dialog is created, for example from
     * onCreate or setupScreen. setDialogStyle below does exactly the same.
     */
    fun setDialogTheme(styleRes: Int) = setStyle(STYLE_NORMAL, styleRes)

    fun setDialogStyle(styleRes: Int) = setStyle(STYLE_NORMAL, styleRes)

    /**
     * With the default fallback of -1, no fallback text is used, as getLabel describes.
     */
    fun formatResourceStrings(key: Int, fallback: Int = -1): String = getLabel(key, fallback)

    /** Shows the activity's progress dialog while the sheet waits for a request. */
    fun showProgress() {
        val host = getActivity()
        // Nothing is shown while the sheet is detached and has no activity.
        if (host != null) datautil.AppUtils.showLoadingDialog(host)
    }

    /** Sends a user-behaviour event from this sheet (see logAnalyticsEvent). */
    @JvmOverloads
    fun trackAnalyticsEvent(actionName: String?, category: String?, actionType: String, actionNotes: String, sessionID: String, value: Int = 1) {
        // Passes this sheet as the fragment, so the event goes through this sheet's own view model
        // and carries no custom attributes.
        logAnalyticsEvent(this, actionName, category, actionType, actionNotes, sessionID, value)
    }

    /**
     * Closes the app-wide dialog held in UiUtils.currentDialog if it is showing, then clears that
     * reference so later checks find none. Any exception is caught here and never reaches the
     * caller.
     */
    fun dismissErrorDialog(): Unit {
        try {
            val appDialog = UiUtils.currentDialog
            if (appDialog != null && appDialog.isShowing) {
                appDialog.dismiss()
            }
            UiUtils.currentDialog = null
        }
        catch (e: Exception) {
        }
    }

    open fun isPopupAllowed(): Boolean {
        return false
    }

    /**
     * Applies one flag to four things: back-press cancelling, outside-touch cancelling, the
     * touch_outside overlay's click listener, and the sheet behaviour's isHideable. true lets
     * every route close or hide the sheet, and false blocks them all. Each step does nothing while
     * getDialog() is null, that is, before the dialog is created.
     */
    fun setDialogCancelable(isCancellable: Boolean): Unit {
        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            dialog.setCancelable(isCancellable)
        }
        val dialog2: Dialog? = getDialog()
        if (dialog2 != null) {
            dialog2.setCanceledOnTouchOutside(isCancellable)
        }
        val dialog3: Dialog? = getDialog()
        if (dialog3 != null) {
            val window: Window? = dialog3.getWindow()
            if (window != null) {
                val view: View? = window.getDecorView()
                if (view != null) {
                    // Both views must exist in the decor view; if either id is missing, the !!
                    // throws NullPointerException.
                    val overlay = view.findViewById<View>(com.pelnelio.scm.R.id.touch_outside)!!
                    val container = view.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
                    val view2: BottomSheetBehavior<View>
                    // true puts a kind-1 DismissClickListener on the overlay and lets the sheet be
                    // dragged down and hidden. false removes the overlay listener and keeps the
                    // sheet from hiding.
                    if (isCancellable) {
                        overlay.setOnClickListener(DismissClickListener(this, 1))
                        view2 = BottomSheetBehavior.from(container)
                        view2.isHideable = true
                    }
                    else {
                        overlay.setOnClickListener(null)
                        view2 = BottomSheetBehavior.from(container)
                        view2.isHideable = false
                    }
                }
            }
        }
    }

    /**
     * True only for PaymentLocationDialog instances unless a subclass overrides it. onResume uses
     * it to choose tvTitle over tvToolbarTitle.
     */
    open val isCustomLayout: Boolean
        get() {
            return this is PaymentLocationDialog
        }

    /**
     * Hides the keyboard through the activity's decor view; does nothing while the sheet is
     * detached.
     */
    fun hideKeyboard(): Unit {
        val parentActivity = getActivity()
        if (parentActivity != null) {
            AppUtils.hideKeyboard(parentActivity.window.decorView)
        }
    }

    override fun onCreate(bundle: Bundle?): Unit {
        super.onCreate(bundle)
        setupScreen()
    }

    /**
     * Runs on every resume, so getTitle() is read again each time. Each view is looked up by id
     * and skipped if the layout lacks it, so a layout may contain any subset of tvTitle,
     * tvToolbarTitle, tvFilter and tvClose.
     */
    override fun onResume(): Unit {
        super.onResume()
        // Custom layouts show the title in tvTitle and hide tvToolbarTitle; all other sheets do
        // the reverse. Example: a PaymentLocationDialog shows getTitle() in tvTitle, while a plain
        // sheet shows it in tvToolbarTitle.
        if (isCustomLayout) {
            val view: View? = getView()
            if (view != null) {
                val tvTitle: TextView? = view.findViewById(com.pelnelio.scm.R.id.tvTitle)
                if (tvTitle != null) {
                    tvTitle.setText(getTitle())
                    AppUtils.showView(tvTitle)
                }
            }
            val view2: View? = getView()
            if (view2 != null) {
                val tvTitle2: TextView? = view2.findViewById(com.pelnelio.scm.R.id.tvToolbarTitle)
                if (tvTitle2 != null) {
                    AppUtils.hideView(tvTitle2)
                }
            }
        }
        else {
            val view3: View? = getView()
            if (view3 != null) {
                val tvTitle3: TextView? = view3.findViewById(com.pelnelio.scm.R.id.tvTitle)
                if (tvTitle3 != null) {
                    AppUtils.hideView(tvTitle3)
                }
            }
            val view4: View? = getView()
            if (view4 != null) {
                val tvTitle4: TextView? = view4.findViewById(com.pelnelio.scm.R.id.tvToolbarTitle)
                if (tvTitle4 != null) {
                    tvTitle4.setText(getTitle())
                    AppUtils.showView(tvTitle4)
                }
            }
        }
        val view5: View? = getView()
        if (view5 != null) {
            val tvFilter: View? = view5.findViewById(com.pelnelio.scm.R.id.tvFilter)
            if (tvFilter != null) {
                // The filter view is visible only in MessageFilterFragment and hidden in every
                // other sheet.
                if (this is MessageFilterFragment) {
                    AppUtils.showView(tvFilter)
                }
                else {
                    AppUtils.hideView(tvFilter)
                }
            }
        }
        val view6: View? = getView()
        if (view6 != null) {
            val tvClose: View? = view6.findViewById(com.pelnelio.scm.R.id.tvClose)
            if (tvClose != null) {
                // The close view gets a kind-0 DismissClickListener, unlike the kind-1 listener
                // the overlay gets in setDialogCancelable.
                tvClose.setOnClickListener(DismissClickListener(this, 0))
                return
            }
            return
        }
    }

    /**
     * Every sheet starts out cancellable. The dialog already exists here, because onCreateDialog
     * runs before the view is built, so getDialog() is not null. A subclass that wants a
     * non-cancellable sheet must call setDialogCancelable(false) after this runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setDialogCancelable(true)
    }

    /**
     * Final, so every sheet hands logout to its host activity, but only when that activity
     * implements LogoutListener; otherwise the call is dropped.
     */
    final override fun onLogout() {
        if (getActivity() is LogoutListener) {
            (getActivity() as LogoutListener).onLogout()
        }
    }

    companion object {

        /**
         * Fills an AnalyticsEventBuilder from the arguments and SessionManager state, builds the
         * event and sends it through fragment's view model. Account number, user type and customer
         * number come from the current account only while a user is logged in. When logged out,
         * each of them is AppUtils.orEmpty(null) and uuid stays the empty string. The user name is
         * read whether or not anyone is logged in.
         */
        @JvmStatic
        fun logAnalyticsEvent(fragment: BaseBottomSheetDialogFragment, actionName: String?, category: String?, actionType: String, actionNotes: String, sessionID: String, value: Int = 1, customAttributes: HashMap<String, Any> = HashMap()) {
            val builder = AnalyticsEventBuilder()
            val endpoint = AnalyticsConstants.endpoint
            // The endpoint goes through AppUtils.signPayload together with a one-entry map under
            // "key", and the result becomes the event's endpoint.
            val edgeSubscriptionKey = mapOf(Pair("key", "YOUR_SUBSCRIPTION_KEY"))
            builder.setEndpoint(AppUtils.signPayload(endpoint, edgeSubscriptionKey))
            builder.setCategory(category)
            // Screen name and screen class are always sent empty from here.
            builder.setScreenName("")
            builder.setScreenClass("")
            builder.setActionNotes(actionNotes)
            // Two session ids are set through separate setters: the one from SessionManager and
            // the sessionID argument.
            builder.setSessionId(SessionManager.getSessionId())
            builder.setSessionID(sessionID)
            val accountNumber = if (SessionManager.isLoggedIn()) {
                val currentAccount = FormDataUtils.getCurrentAccount()
                val serviceAccountNumber = currentAccount?.getServiceAccountNumber()
                AppUtils.orEmpty(serviceAccountNumber)
            }
            else {
                AppUtils.orEmpty(null)
            }
            builder.setAccountNumber(accountNumber)
            var uuid = ""
            if (SessionManager.isLoggedIn()) {
                val loginData = SessionManager.getLoginData()
                uuid = AppUtils.orEmpty(loginData?.uuid)
            }
            builder.setUuid(uuid)
            builder.setActionType(actionType)
            builder.setActionName(actionName)
            val userType = if (SessionManager.isLoggedIn()) {
                val currentAccount = FormDataUtils.getCurrentAccount()
                val accountTypeName = currentAccount?.accountTypeName
                AppUtils.orEmpty(accountTypeName)
            }
            else {
                AppUtils.orEmpty(null)
            }
            builder.setUserType(userType)
            val loginData = SessionManager.getLoginData()
            builder.setUserName(AppUtils.orEmpty(loginData?.userName))
            builder.setEventValue(value)
            val customerNumber = if (SessionManager.isLoggedIn()) {
                val currentAccount = FormDataUtils.getCurrentAccount()
                val customerNumber = currentAccount?.getCustomerNumber()
                AppUtils.orEmpty(customerNumber)
            }
            else {
                AppUtils.orEmpty(null)
            }
            builder.setCustomerNumber(customerNumber)
            builder.setLoggedIn(SessionManager.isLoggedIn())
            builder.setHeaders(FormDataUtils.buildHeaders(null))
            // Reading value here creates the sender view model on first use, scoped to fragment,
            // so fragment must be attached at this point.
            val viewModel = fragment.viewModelLazy.value
            val event: AnalyticsEvent
            // Custom attributes are merged into the builder only when some were passed; both
            // branches then build the event the same way.
            if (customAttributes.isNotEmpty()) {
                builder.customAttributes.putAll(customAttributes)
                event = builder.build()
            }
            else {
                event = builder.build()
            }
            viewModel.sendEvent(event)
        }
    }
}
