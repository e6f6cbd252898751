package app.dispatch2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat
import androidx.room.migration.Migration
import app.language.NotificationType
import app.util.UiHelper
import com.google.android.material.tabs.TabLayout
import java.util.WeakHashMap

/*
 * The names CallbackDispatcher's callbacks call on library classes (CoordinatorLayout, window
 * insets, TabLayout, Room migrations) and on the app's helpers, mapped onto what those classes hold.
 */

private val lastInsets = WeakHashMap<CoordinatorLayout, WindowInsetsCompat?>()
private val drawsStatusBar = WeakHashMap<CoordinatorLayout, Boolean>()

/** The window insets a CoordinatorLayout applied last. */
internal var CoordinatorLayout.E_3: WindowInsetsCompat?
    get() = lastInsets[this]
    set(value) { lastInsets[this] = value }

/** Whether the layout draws a status bar background (the insets have a top inset). */
internal var CoordinatorLayout.F_3: Boolean
    get() = drawsStatusBar[this] ?: false
    set(value) { drawsStatusBar[this] = value }

/** The behavior of a CoordinatorLayout child. */
internal val CoordinatorLayout.LayoutParams.a get() = behavior

/** The top system window inset. */
@Suppress("DEPRECATION")
internal fun WindowInsetsCompat.d(): Int = systemWindowInsetTop

/** The insets themselves (their consumed state is n()). */
internal val WindowInsetsCompat.a: WindowInsetsCompat get() = this
internal fun WindowInsetsCompat.n(): Boolean = isConsumed

/** A migration's start and end versions. */
internal val Migration.a: Int get() = startVersion
internal val Migration.b: Int get() = endVersion

/** Tab building in the decompiled names: j() a new tab, b(tab) adds it, a(listener) listens for selections. */
internal fun TabLayout.j(): TabLayout.Tab = newTab()
internal fun TabLayout.b(tab: TabLayout.Tab) = addTab(tab)
internal fun TabLayout.a(listener: TabLayout.OnTabSelectedListener?) { if (listener != null) addOnTabSelectedListener(listener) }

/** A tab's text (b), its content description (d), its view refresh (c) and its tag (a). */
internal fun TabLayout.Tab.b(text: CharSequence?): TabLayout.Tab = setText(text)
internal var TabLayout.Tab.d: CharSequence?
    get() = contentDescription
    set(value) { setContentDescription(value) }
internal fun TabLayout.Tab.c(): TabLayout.Tab = setContentDescription(contentDescription)
internal var TabLayout.Tab.a: Any?
    get() = tag
    set(value) { setTag(value) }

/** The first element of a list, or null for an empty one. */
internal fun Ga.g_2.I(list: List<*>): Any? = list.firstOrNull()

/** A tab of module [tag] with its [title] (the decompiled four-argument form: [priority] and a flags word). */
internal fun NotificationType(tag: String, priority: Int, flags: Int, title: String): NotificationType =
    NotificationType(tag, priority, title)

/** Opens module [moduleId] with [args]. */
internal fun UiHelper.navigate(context: Context, moduleId: String, args: Bundle?) = startModuleActivity(context, moduleId, args)

/** The alert dialog in the decompiled calls' form (the trailing Int is the default mask). */
internal fun UiHelper.showAlert(
    message: String, activity: Activity, title: String?, isCancelable: Boolean, iconRes: Int,
    positiveText: String?, positiveListener: View.OnClickListener?, negativeText: String?,
    negativeListener: View.OnClickListener?, isAutoLink: Boolean, layoutRes: Int, iconText: String?,
    iconListener: View.OnClickListener?, mask: Int
) = showAlertDialog(
    message, activity, title, isCancelable, iconRes, positiveText, positiveListener, negativeText,
    negativeListener, isAutoLink, layoutRes, iconText, iconListener, mask
)

/** A popup entry's key (its action). */
internal val app.menu2.MenuItem2.key: String get() = action

/** The AutoPay enrollment shown on the AutoPay card, handed to the edit flow. */
internal val app.account.AutoPayFragment.bankDetails get() = autoPayData

/** The forgot user name screen's event log in the form the hub callbacks call it. */
internal fun app.forgot.account.ForgotUsernameFragment.Companion.trackEvent(
    fragment: app.forgot.account.ForgotUsernameFragment, title: String, message: String, eventName: Int, flags: Int
) = logEvent(fragment, title, message, eventName, flags)

/**
 * What moves the installment request on once its quantity passes the check: the flow's step host
 * (the screen's modalController), which shows the review step.
 */
internal val billing.extension.InstallmentRequestFragment.formController: FormRefresher?
    get() = modalController?.let { host -> FormRefresher { host.goToNextStep() } }

/** Refreshes a form's derived content. */
fun interface FormRefresher {
    fun refresh()
}

/** A form field's text without its mask, in the function form the form callbacks call. */
internal fun app.font.FormField.unmaskedText(): String = unmaskedText

/** The request code a screen starts the in-app browser with when it waits for it to close. */
internal val com.pelnelio.scm.module.browser.view.SCMBrowserActivity.Companion.REQUEST_CODE: Int get() = 1

/** The app's modules (their ids), as the service tabs set-up reads them. */
internal val app.util.ModuleRegistry.modules: Set<String> get() = moduleTitleIds.keys

/** The app's own string [resId]. */
internal fun app.util.FormDataUtils.getString(resId: Int): String = getStringResource(resId)

/** A form field's key (its parameter name). */
internal val app.model3.DynamicFormData.fieldKey: String get() = key

/** The option chosen in a choice field (the first selected one), or the field itself when none is. */
internal fun app.model3.DynamicFormData.selectedOption(): app.model3.DynamicFormData = selectedOptions?.firstOrNull() ?: this

/** The paperless choice a registration starts with (not enrolled). */
internal val app.payment.model.PaperlessOption.CodeMapper.current: app.payment.model.PaperlessOption
    get() = app.payment.model.PaperlessOption.UN_ENROLLED

/** The saved-requests screen's request id field (its search field); kind 20 loads the request typed there. */
internal val app.stopservice.TicketListFragment.requestIdInput: app.font.FormField?
    get() = searchField

/**
 * The address check dialog's mailing-address listener (the service form that opened it); the
 * dispatcher's else branch of onUpdate hands it the checked address.
 */
internal val com.pelnelio.scm.module.service.view.TwoStepAddressVerificationDialog.mailingAddressListener: app.stopservice.VerifiedAddressCallback?
    get() = addressSelectionListener

/** The form behind the listener, as the dispatcher's else branch writes to it. */
internal val app.stopservice.VerifiedAddressCallback.fragment: MailingAddressForm
    get() = MailingAddressForm(this)

/**
 * Takes the checked mailing address for the form and redraws it through the listener's
 * applyMailingAddress (which keeps the form's current address type and redraws the step), so
 * [mailingAddress] reads null here: the type the dispatcher copies is put right there.
 */
internal class MailingAddressForm(private val callback: app.stopservice.VerifiedAddressCallback) {
    var mailingAddress: com.pelnelio.scm.module.service.model.ValidateMailingAddressData? = null

    /** The address views follow in refreshForm. */
    fun updateAddressViews() {}

    fun refreshForm() {
        mailingAddress?.let { callback.applyMailingAddress(it) }
    }
}

/** An open dropdown of a form field. Form data keeps no popup state here: the step redraw closes them. */
internal class FieldDropdown {
    var expanded: Boolean = false
}

internal val app.model3.DynamicFormData.dropdown: FieldDropdown?
    get() = null
