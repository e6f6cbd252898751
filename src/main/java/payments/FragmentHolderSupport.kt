package payments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.base.BaseFragment
import app.billing.texttopay.TextToPayFragment2
import app.help.HelpOptionsFragment
import app.payment.model.PreferenceItem
import app.util.LanguageItem
import app.util.SessionManager

/*
 * The members FragmentHolder's callbacks call on the screens and helpers they serve, under the
 * names those screens give them.
 */

/** The outage module's intent (the outage activity on [moduleId]). */
internal fun com.bumptech.glide.c_2.c(context: Context, moduleId: String, bundle: Bundle?): Intent =
    createOutageIntent(context, moduleId, bundle)

internal val LanguageItem.code: String get() = getLanguageCode()
internal val LanguageItem.name: String get() = getLanguage()

/** Closes the quick links sheet after a choice. */
internal fun HelpOptionsFragment.dismissSheet() = dismiss()

/** Text to pay management: the enrolment shown, and its menu actions. */
internal val TextToPayFragment2.details: PreferenceItem? get() = profile
internal fun PreferenceItem.getPhoneNumber(): String = phoneNumber
internal fun PreferenceItem.getTextToPayId(): String = textTopayId
internal fun TextToPayFragment2.confirmUnenroll() = showUnenrollDialog()
internal fun TextToPayFragment2.resendConfirmation() = resendEnrollRequest()
internal fun TextToPayFragment2.logTextToPayEvent(eventName: String, actionType: Int, eventLabel: String) =
    logEvent(eventName, actionType, eventLabel)

/** Receives the options a screen loaded for its host (a parent fragment or the activity). */
interface OptionsListener {
    fun onOptionsLoaded(list: ArrayList<*>?)
}

/** The host of [this] that listens for its options: the parent fragment, else the activity. */
internal val BaseFragment.optionsListener: OptionsListener?
    get() = parentFragment as? OptionsListener ?: activity as? OptionsListener

/**
 * Logs a user action of a form screen; the decompiled static form: bit 6 of [mask] takes the
 * default count (1), bit 7 the default (empty) custom attributes.
 */
@Suppress("UNCHECKED_CAST")
internal fun BaseFragment.Companion.logUserAction(
    fragment: BaseFragment, module: String?, screen: String?, action: String?, actionNotes: String,
    userId: String?, count: Int, customAttributes: HashMap<*, *>, mask: Int
) = fragment.trackEvent(
    module, screen, action.orEmpty(), actionNotes, SessionManager.generateSessionId(),
    if (mask and 64 != 0) 1 else count,
    if (mask and 128 != 0) HashMap() else customAttributes as HashMap<String, Any>
)

/** Whether a Lottie keyframe holds one value (no interpolation). */
internal fun com.airbnb.lottie.value.Keyframe<*>.c(): Boolean = isStatic

/** The form list's labels are in: it asks for its forms, and its loader goes. */
internal fun app.stopservice.ServiceListFragment.showForms() = loadServiceOptions()
internal fun app.stopservice.ServiceListFragment.updateEmptyState() = hideProgress()

/** Switches the payment screen that hosts the payment options to the module ([moduleId]) chosen. */
fun interface PaymentTabListener {
    fun onTabSelected(tab: Any?, moduleId: String)
}

/**
 * The payment options' tab switch: the parent screen when it listens, else the hosting activity's
 * module host (the payment centre opens the chosen module).
 */
internal fun HelpOptionsFragment.getTabListener(): PaymentTabListener? =
    parentFragment as? PaymentTabListener
        ?: (activity as? navigation.ModuleHost)?.let { host -> PaymentTabListener { _, moduleId -> host.openModule(arguments, moduleId) } }

/** Logs the switch to another payment option ([eventName]) on [screenName]. */
internal fun HelpOptionsFragment.logTabChange(eventName: String, screenName: String) =
    trackAnalyticsEvent("Billing", screenName, "Tab Change", eventName, SessionManager.generateSessionId())

/** Prepares a form section's fields before its list is built: writes their preselected defaults. */
internal fun app.stopservice.FormFragment.Companion.prepareFields(fields: ArrayList<app.model3.DynamicFormData>) =
    applyDefaultSelections(fields)

/** Makes [linkText] inside [text] a link of [textView] that [listener] hears. */
internal fun app.util.UiHelper.addLinkSpan(textView: android.widget.TextView, text: String, linkText: String, listener: android.view.View.OnClickListener) =
    app.util.AppContextHolder.setLinkText(textView, text, linkText, listener)

/** The messages of a form field: left empty, and filled in but not valid. */
internal var app.font.FormField.emptyErrorMessage: String
    get() = blankMessage
    set(value) { blankMessage = value }

private val invalidMessages = java.util.WeakHashMap<app.font.FormField, String>()

internal var app.font.FormField.invalidErrorMessage: String
    get() = invalidMessages[this].orEmpty()
    set(value) { invalidMessages[this] = value }

/** The field's kind (phone number, e-mail; a zip code takes digits) as its keyboard, mask and checks. */
internal fun app.font.FormField.setFieldType(type: app.model3.FieldType) = when (type) {
    app.model3.FieldType.PHONE_NUMBER -> setFieldType(app.font.InputKind.PHONE_NUMBER)
    app.model3.FieldType.EMAIL -> setFieldType(app.font.InputKind.EMAIL)
    app.model3.FieldType.ZIP_CODE -> initializeNumeric()
}

/** The wallet screen's loader and its nonce hand-off (a Google Pay result). */
internal fun com.pelnelio.scm.module.payment_method.view.WalletPaymentActivity.hideLoader() = dismissProgressDialog()
internal fun com.pelnelio.scm.module.payment_method.view.WalletPaymentActivity.onNonceCreated(nonce: PaymentNonce) = finishWithNonce(nonce)

/** The contact-us topic's title (sent as "topic") and its id (sent as "messageCategory"). */
internal fun com.pelnelio.scm.application.chooser.OptionItem.topicName(): String = getTitle()
internal fun com.pelnelio.scm.application.chooser.OptionItem.categoryCode(): String = optionId()
