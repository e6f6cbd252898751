package app.callback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.common2.BundleUtils
import app.font.FormField
import app.settings.AppSettings
import app.settings.SettingsParser
import app.util.FileUtils
import app.util.UiHelper
import billing.payment.ContactInformationListener
import billing.payment.MakePaymentBinding
import billing.payment.MakePaymentFragment
import com.bumptech.glide.c_2
import net.ralmero.ApiConfig
import org.json.JSONObject
import payment.method.ui.BankAccountFragment

/*
 * The names MultiCallback calls on classes of other parts, under which those classes do the
 * same work with members of their own.
 */

/** Runs the fragment transactions that are still pending (the prompt fragment is then attached). */
internal fun androidx.fragment.app.FragmentManager.execPendingActions(allowStateLoss: Boolean): Boolean =
    executePendingTransactions()

/** Runs postponed transactions now. */
internal fun androidx.fragment.app.FragmentManager.forcePostponedTransactions() {
    executePendingTransactions()
}

/** Reads the settings JSON with this reader, [clock] giving the time it expires from. */
internal fun SettingsParser.buildFromJson(clock: BundleUtils, json: JSONObject): AppSettings = parseSettings(clock, json)

/** The display name of a content [uri]. */
internal fun FileUtils.getFileName(context: Context, uri: Uri): String = getDisplayName(context, uri)

/** The alert with a message and optional positive and negative buttons (a null button is left out). */
internal fun UiHelper.showAlertDialog(
    message: String,
    context: Activity,
    positiveButtonText: String? = null,
    positiveAction: View.OnClickListener? = null,
    negativeButtonText: String? = null
) = showAlertDialog(
    message = message,
    activity = context,
    positiveText = positiveButtonText ?: app.util4.StringResolver.resolve(2131952335, 2131952336),
    positiveListener = positiveAction,
    negativeText = negativeButtonText
)

/** Puts the stream URIs of a share intent into its clip data too, readable by the receiver. */
internal fun c_2.o(intent: Intent, uris: ArrayList<Uri>) = attachStreamUris(intent, uris)

/** The intent of the payment method screen for the action in [bundle]. */
internal fun ApiConfig.createIntent(context: Context, bundle: Bundle?): Intent = newPaymentMethodIntent(context, bundle)

/** The ZIP code field of the bank account form. */
internal val BankAccountFragment.zipField: FormField? get() = zipCodeField

/** Shows a suggestion's formatted (spanned) text in the field. */
internal fun FormField.setDisplayedText(text: CharSequence) = setDisplayedText(text.toString())

/** The contact information the payment screen shows: phone (first line) and email (second line). */
internal var ContactInformationListener.firstName: String
    get() = (this as MakePaymentFragment).firstName
    set(value) { (this as MakePaymentFragment).firstName = value }

internal var ContactInformationListener.lastName: String
    get() = (this as MakePaymentFragment).lastName
    set(value) { (this as MakePaymentFragment).lastName = value }

internal val ContactInformationListener.binding: MakePaymentBinding?
    get() = (this as MakePaymentFragment).binding

internal val MakePaymentBinding.unitText: TextView get() = tvFirstName
internal val MakePaymentBinding.labelText: TextView get() = tvLastName
