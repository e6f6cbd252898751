package app.notifications

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.alert.model.ChannelTabItem
import app.alert.model.UsageAlertModule
import app.alert.model.VerificationInputItem
import app.base.BaseBottomSheetDialogFragment
import app.menu2.MenuItem2
import app.util.SessionManager
import app.util.UiHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import navigation.ModuleHost
import payments.ButtonBinding
import java.util.Calendar
import com.pelnelio.scm.R

/*
 * The pieces the notification preference screens call under their own names: the listener roles
 * the preference editor plays for its rows and tabs, the names its helpers know it and its
 * classes by, and the call forms they use for alerts, snackbars and analytics.
 */

/**
 * The preference editor as its contact rows and tabs reach it; [invoke] makes the tab listener of
 * the editor's channel tabs (kind 0) or usage alert tabs (kind 1).
 */
interface PreferenceCallback : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {}
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}

    companion object {
        operator fun invoke(fragment: NotificationPreferencesFragment, kind: Int): PreferenceCallback =
            object : PreferenceCallback {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    when (val tag = tab?.tag) {
                        is ChannelTabItem -> if (kind == 0) fragment.onChannelTabSelected(tag)
                        is UsageAlertModule -> if (kind != 0) NotificationPreferencesFragment.updateAlertTypeVisibility(fragment, tag)
                    }
                }
            }
    }
}

/** The editor as the add/remove icon and the check box of an editable contact row reach it. */
interface PreferenceActionListener

/** The editor as the editable contact rows' adapter knows it (it hands itself on to the rows' icons). */
interface PreferenceListener : PreferenceActionListener

/** All the roles the preference editor plays for its rows. */
interface MappedAccessor : PreferenceCallback, PreferenceActionListener, PreferenceListener

/** Adding, editing and removing a channel's contacts. */
interface ConfigurableScreen {
    fun addValidatedContact(flag: Boolean, preferenceItem: VerificationInputItem?, notificationChannelId: Int)
    fun removePreferenceItem(preferenceItem: VerificationInputItem, i1: Int)
}

/** The contact list adapter of the editor. */
typealias IndexPayload = PreferenceAdapter

/** The lazy tab listener of the editor. */
typealias LazyNotificationTab = PreferenceListFactory

/** The observers of the editor's loads and saves. */
internal typealias AccountInfo = PreferenceUpdateHandler

/** The quiet hours sheet. */
typealias QuietHoursFragment = ListFragment

/**
 * The menu of a read-only contact row: entry "0" edits the contact, the other entry removes it;
 * [mode] is the row's channel id (1 text, 2 IVR, 3 WhatsApp, 4 email).
 */
class BrowserSwitchResult(
    private val fragment: NotificationPreferencesFragment,
    private val preferenceItem: VerificationInputItem,
    private val mode: Int,
    private val kind: Int
) : app.menu2.ListFragment {
    override fun onItemSelected(item: MenuItem2) {
        if (item.action == "0") fragment.addValidatedContact(false, preferenceItem, mode)
        else fragment.removePreferenceItem(preferenceItem, mode)
    }
}

/** The save and cancel buttons of a sheet's button bar. */
val ButtonBinding.saveButton: MaterialButton get() = btnSave
val ButtonBinding.cancelButton: MaterialButton get() = btnCancel
val ButtonBinding.button: MaterialButton get() = btnSave

/** Opens a module of the host (the preference list opens the editor this way). */
fun ModuleHost.openScreen(bundle: Bundle?, moduleId: String) = openModule(bundle, moduleId)

fun ModuleHost.navigate(bundle: Bundle?, moduleId: String) = openModule(bundle, moduleId)

/** An analytics event of a sheet, in the form category, screen name, action, label. */
fun BaseBottomSheetDialogFragment.logAnalyticsEvent(category: String, name: String, action: String, label: String) =
    BaseBottomSheetDialogFragment.logAnalyticsEvent(this, category, name, action, label, SessionManager.generateSessionId())

/** The quiet hours sheet's names for its time fields and calendars (QuietHoursTimeListener, QuietHoursClickListener). */
val ListFragment.fromField get() = startTimeField
val ListFragment.startDateField get() = startTimeField
val ListFragment.endDateField get() = endTimeField
var ListFragment.fromTime: Calendar?
    get() = startCalendar
    set(value) { startCalendar = value }
var ListFragment.toTime: Calendar?
    get() = endCalendar
    set(value) { endCalendar = value }
val ListFragment.startDate: Calendar? get() = startCalendar
val ListFragment.endDate: Calendar? get() = endCalendar

/** The preference list that opened the sheet (its list is reloaded after a save). */
val ListFragment.parentActivity: NotificationPreferencesFragment2? get() = updateListener

/** Opens the time picker of [field] at [calendar]. */
fun ListFragment.pickDate(field: app.font.FormField?, calendar: Calendar?) {
    if (field != null && calendar != null) showTimePicker(field, calendar)
}

/** Logs the sheet's event ([label] under [action]). */
fun ListFragment.updateFilter(action: String, label: String) =
    logAnalyticsEvent(category = "Account", name = "Notification Preferences", action = action, label = label)

/** Back to the default times (8:00 PM to 8:00 AM). */
fun ListFragment.resetFields() = setupInitialTimes()

fun ListFragment.closeScreen() = dismiss()

fun ListFragment.hideProgress() = dismissErrorDialog()

/** Alerts in the named form of the preference screens (two buttons). */
fun UiHelper.showAlertDialog(
    message: String,
    activity: Activity,
    title: String? = null,
    primaryText: String? = null,
    primaryListener: View.OnClickListener? = null,
    secondaryText: String? = null,
    secondaryListener: View.OnClickListener? = null
) = showAlertDialog(message, activity, title.orEmpty(), false, -1,
    primaryText ?: app.util4.StringResolver.resolve(R.string.ui_helper_positive_text, R.string.ui_helper_positive_text_default), primaryListener, secondaryText, secondaryListener)

/** An alert whose button runs [dialogCallback]. */
fun UiHelper.showAlertDialog(message: String, mActivity: Activity, dialogCallback: View.OnClickListener? = null) =
    showAlertDialog(message, mActivity, "", false, -1, app.util4.StringResolver.resolve(R.string.ui_helper_positive_text, R.string.ui_helper_positive_text_default), dialogCallback)

/**
 * The every-argument form of the decompiled alert calls, where null and 0 stand for the defaults
 * (no title, no icon, the OK text, the standard layout and icon).
 */
fun UiHelper.showAlertDialog(
    message: String, activity: Activity, title: String?, isCancelable: Boolean, iconRes: Int,
    positiveText: String?, positiveListener: View.OnClickListener?, negativeText: String?,
    negativeListener: View.OnClickListener?, isAutoLink: Boolean, layoutRes: Int, iconText: String?,
    iconListener: View.OnClickListener?
) = showAlertDialog(
    message, activity, title.orEmpty(), isCancelable, if (iconRes == 0) -1 else iconRes,
    positiveText ?: app.util4.StringResolver.resolve(R.string.ui_helper_positive_text, R.string.ui_helper_positive_text_default), positiveListener, negativeText,
    negativeListener, isAutoLink, if (layoutRes == 0) R.layout.dialog_alert_default else layoutRes,
    iconText ?: resources.ResourceUtils.getString(R.string.ui_helper_icon_text, "getString(...)"), iconListener
)

/** A snackbar of the activity whose dismissal runs [listener] (a callback UiHelper can adapt, or a ResultCallback). */
fun UiHelper.showFragmentSnackbar(activity: FragmentActivity, message: String, duration: Int, subtitle: String?, listener: Any?, yOffset: Int) =
    showFragmentSnackbar(activity, message, duration, subtitle, snackbarCallbackOf((listener as? callbacks.ResultCallback)
        ?.let { end -> { end.handleResult(callbacks.ResultData(0, null)) } } ?: listener), yOffset)

/** A snackbar of the activity with one action. */
fun UiHelper.showSnackbar(activity: Activity, message: String, duration: Int, actionText: String?, action: View.OnClickListener?) =
    showActivitySnackbar(activity, message, duration, actionText, action)

/** The retry of the quiet hours sheet's failed save (the no-connection dialog runs it); [kind] 12 is that retry. */
class QuietHoursRetry(private val kind: Int, private val fragment: ListFragment, private val error: app.error2.ApiErrorDetails) :
    app.json.JsonWritable {
    override fun writeJson() {
        if (error.tag == "UPDATE_PREFERENCE") fragment.savePreferences()
    }
}

/** The colour a theme attribute of this context resolves to (black when it does not resolve). */
fun android.content.Context.resolveColor(attr: Int): Int {
    val value = android.util.TypedValue()
    return if (theme.resolveAttribute(attr, value, true)) value.data else android.graphics.Color.BLACK
}

/** The Parcelable under [key] of the sheet's arguments. */
fun <T : android.os.Parcelable> Bundle.getParcelableCompatNext(key: String, clazz: Class<T>): T? =
    if (android.os.Build.VERSION.SDK_INT >= 33) getParcelable(key, clazz) else @Suppress("DEPRECATION") clazz.cast(getParcelable(key))

/** A phone rule that also rejects a blank number. */
var validation2.RequiredFieldRule.strict: Boolean
    get() = allowBlank
    set(value) { allowBlank = value }

/** The contact list divider of the editor ([mask] is the decompiled call's default mask). */
fun ThemedDividerDecoration(ctx: android.content.Context?, dividerSize: Int, drawAfterLast: Boolean, mask: Int) =
    ui.decoration.ThemedDividerDecoration(ctx, dividerSize, drawAfterLast)

/** The user's phone number, which prefills a new text or call contact. */
val app.model2.UserSession.primaryPhone: String get() = phoneNumber

fun app.util.FormDataUtils.currencySymbol(): String = app.util.CurrencyUtils.currencySymbol()

/** A toolbar back item with no text. */
fun app.base.ToolbarConfig.Companion.setLeftItem(toolbarConfig: app.base.ToolbarConfig) =
    app.base.ToolbarConfig.setLeftItem(toolbarConfig, null)

/** Whether the user is not the account's owner (a guest). */
val app.account2.CustomerAccount.isNotOwner: Boolean get() = isNotOwner()

/** The preference service client as the editor sends its save (UPDATE_PREFERENCE) through it. */
fun app.preference.SettingsClient.requestApiCall(
    url: String, tag: String, body: Map<String, Any?>, queryParams: Map<String, Any?>?, files: Map<String, Any?>?,
    withListener: Boolean, headers: Map<String, String>?
) = net.ApiClient.sendPost(this, url, tag, body, queryParams ?: emptyMap(), files ?: emptyMap(), withListener,
    HashMap<String, Any?>(headers ?: emptyMap()))

fun app.preference.SettingsClient.makeRequest(
    url: String, tag: String, body: Map<String, Any?>, queryParams: Map<String, Any?>?, files: Map<String, Any?>?,
    withListener: Boolean, headers: Map<String, String>?
) = requestApiCall(url, tag, body, queryParams, files, withListener, headers)

/** The usage meters of the selected account (GET_USAGE_METER through the usage service). */
fun app.remote2.UsageRequester.request(meterType: String) = requestUsageMeter(meterType)

/** The preference list's checks of the user's rights and features, and its labels. */
fun app.util.SupportLinks.Companion.containsCachedValue(key: String): Boolean = app.util.FormDataUtils.containsCachedValue(key)
fun app.util.SupportLinks.Companion.hasPermission(right: String): Boolean = app.util.FormDataUtils.hasPermission(right)
fun app.util.SupportLinks.Companion.resolveStrings(key: Int, fallback: Int): String = app.util4.StringResolver.resolve(key, fallback)
