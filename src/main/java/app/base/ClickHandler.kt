/*
 * Runs one of many unrelated UI actions when a view is clicked. The action is chosen by the
 * integer `$kind` fixed at construction. That branch casts `$target` to the type it expects, then
 * acts on it. The actions include clearing a text field, dismissing dialogs, stepping back through
 * multi-step screens, launching maps, store or module intents, and finishing activities. No state
 * is shared between branches. A `$target` whose type does not match its kind fails with
 * ClassCastException only when the click happens, not when the listener is created.
 */
package app.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.PopupWindow
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import app.account4.AccountFragment
import app.account4.LinkAdditionalAccountFragment
import app.binding.DeviceBinding
import app.callbacks.PaymentLocationDialog
import app.help.PreContactSupportFragment
import app.json.ExtensionDetailDialog as MaintenanceDialogFragment
import app.notifications.NotificationPreferencesFragment2
import app.dornetor.PaymentCardFragment
import app.dornetor.DorneTorFragment
import app.dornetor.DorneTorFragment2
import app.dornetor.PaymentHelpFragment
import app.registration.ui.GuestRegistrationFragment
import app.registration.ui.RegistrationFragment
import app.stopservice.DynamicFormFragment
import app.util.DialogViews
import app.util.UiHelper
import app.viewmodel.DashboardViewModel
import billing.extension.EnrollPaymentExtensionDialogFragment as ExtensionFragment
import billing.extension.ExtensionSuccessFragment
import billing.history.BillSummaryFragment
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.common.view.AttachmentViewerActivity
import com.pelnelio.scm.module.splash.view.ForceUpdateActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import transaction.status.SimpleTransactionStatusSheet

/**
 * Both fields are set once at construction; `$target` must have the type that the branch for
 * `$kind` casts to, or onClick throws ClassCastException.
 */
class ClickHandler(
    @JvmField val `$target`: Any?,
    @JvmField val `$kind`: Int
) : View.OnClickListener {
    /**
     * Each click runs exactly one branch; kinds with no branch of their own, such as 18, reach the
     * else branch and treat `$target` as a PopupWindow.
     */
    override fun onClick(v: View) {
        when (`$kind`) {
            // Passing false to setText clears the field without running the AutoCompleteTextView
            // filter, so no suggestion dropdown opens.
            1 -> (`$target` as AutoCompleteTextView).setText("", false)
            2 -> (`$target` as PreContactSupportFragment).dismiss()
            3 -> (`$target` as GuestRegistrationFragment).goBack()
            4 -> {
                val fragment = `$target` as RegistrationFragment
                // The cancel event is logged on every press, before deciding whether the press
                // leaves the screen or only steps back.
                fragment.logAnalyticsEvent("Cancel Registration", "", 1)
                // On step 0 the press leaves registration through goBack; on any later step it
                // calls moveToPreviousStep instead.
                if (fragment.currentStep == 0) {
                    fragment.goBack()
                } else {
                    fragment.moveToPreviousStep()
                }
            }
            5 -> {
                val fragment = `$target` as BillSummaryFragment
                // Without a loaded summary the click does nothing, so fetchBillPdf is only reached
                // when billSummary is non-null.
                if (fragment.billSummary != null) {
                    fragment.fetchBillPdf()
                }
            }
            6 -> {
                val fragment = `$target` as PaymentHelpFragment
                val context = fragment.requireContext()
                // Kinds 6, 8 and 9 start the same intent, built from the fragment's context with a
                // null second argument.
                fragment.startActivity(com.bumptech.glide.c_2.createRegistrationIntent(context, null))
            }
            7 -> {
                val it = (`$target` as PaymentCardFragment).requireContext()
                // Passes the module key BILLING_PAYMENT_LOCATION and no extra data to
                // UiHelper.startModuleActivity.
                UiHelper.startModuleActivity(
                    it,
                    "BILLING_PAYMENT_LOCATION",
                    null
                )
            }
            8 -> {
                val fragment = `$target` as DorneTorFragment
                val context = fragment.requireContext()
                fragment.startActivity(com.bumptech.glide.c_2.createRegistrationIntent(context, null))
            }
            9 -> {
                val fragment = `$target` as DorneTorFragment2
                val context = fragment.requireContext()
                fragment.startActivity(com.bumptech.glide.c_2.createRegistrationIntent(context, null))
            }
            10 -> {
                val fragment = `$target` as ExtensionSuccessFragment
                // The dialog is dismissed first and its progress indicator is hidden afterwards.
                fragment.dismiss()
                fragment.dismissProgress()
            }
            11 -> {
                val dialog = `$target` as ExtensionFragment
                val fragment = dialog.host
                // A dialog with no host ignores the click.
                if (fragment != null) {
                    fragment.setPaymentExtension()
                }
            }
            12 -> {
                val dialog = `$target` as MaintenanceDialogFragment
                // Progress is shown before the fetch starts, so it covers the whole request.
                dialog.showProgress()
                val viewModel = dialog.viewModel
                viewModel.fetchMaintenanceTag()
            }
            13 -> {
                val dialog = `$target` as PaymentLocationDialog
                val paymentLocation = dialog.paymentLocation
                if (paymentLocation != null) {
                    val uriStr = "https://maps.google.com/maps?daddr=" +
                            paymentLocation.latitude + "," + paymentLocation.longitude

                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriStr))
                    // Pinning the package limits the first attempt to the Google Maps app;
                    // resolveActivity returns null when no activity in that package can handle it.
                    intent.setPackage("com.google.android.apps.maps")
                    if (intent.resolveActivity(dialog.requireActivity().packageManager) != null) {
                        dialog.startActivity(intent)
                    } else {
                        val context: Context? = dialog.requireContext()
                        context?.let { ctx ->
                            val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uriStr))
                            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            if (mapIntent.resolveActivity(ctx.packageManager) != null) {
                                ctx.startActivity(mapIntent)
                            } else {
                                try {
                                    ctx.startActivity(mapIntent)
                                } catch (e: Exception) {
                                    // A failure to start the fallback is recorded in Crashlytics
                                    // instead of propagating out of the click.
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                }
                            }
                        }
                    }
                }
            }
            14 -> (`$target` as DynamicFormFragment).requireActivity().finish()
            15 -> {
                val binding = `$target` as DeviceBinding
                binding.inputBinding.autoCompleteTextView.requestFocus()
            }
            16 -> {
                val activity = `$target` as ForceUpdateActivity
                // The string resource is formatted with this app's package name, and the result
                // becomes the intent's data URI.
                val url = activity.getString(2131956233, activity.packageName)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.setPackage("com.android.vending")
                // MATCH_DEFAULT_ONLY limits the check to activities accepting the default
                // category; if the Play Store package cannot take the intent, an alert asks the
                // user to update by hand.
                if (activity.packageManager.resolveActivity(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    ) != null
                ) {
                    activity.startActivity(intent)
                } else {
                    UiHelper.showAlertDialog(
                        "Please go to play store and update the app.",
                        activity
                    )
                }
            }
            // activity is null once the sheet is detached, and then the click does nothing.
            17 -> (`$target` as SimpleTransactionStatusSheet).activity?.finish()
            19 -> {
                val fragment = `$target` as LinkAdditionalAccountFragment
                // Same back behaviour as registration: step 0 leaves the screen, later steps call
                // goToPreviousStep.
                if (fragment.currentStep == 0) {
                    fragment.goBack()
                } else {
                    fragment.goToPreviousStep()
                }
            }
            20 -> (`$target` as AttachmentViewerActivity).finish()
            21 -> {
                // Both DialogViews properties must be set, and a null one throws
                // UninitializedPropertyAccessException naming it; the alert is dismissed before
                // the sheet's dismiss listener, if any, receives the same view.
                val views = `$target` as DialogViews
                (views.alertDialog ?: throw UninitializedPropertyAccessException("alertDialog")).dismiss()
                (views.scmAlertBottomSheetController ?: throw UninitializedPropertyAccessException(
                    "scmAlertBottomSheetController"
                )).dismissListener?.onClick(v)
            }
            22 -> (`$target` as Activity).finish()
            // Kind 23 consumes the click without any action.
            23 -> {
                /* empty callback */
            }
            24 -> (`$target` as BottomSheetDialog).dismiss()
            25 -> (`$target` as NotificationPreferencesFragment2).saveNotificationPreferences()
            else -> (`$target` as PopupWindow).dismiss()
        }
    }
}
