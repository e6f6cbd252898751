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
import app.attachment.ui.ProfileDispatcher
import app.binding.DeviceBinding
import app.binding.InputFieldBinding
import app.callbacks.PaymentLocationDialog
import app.help.PreContactSupportFragment
import app.json.JsonBillingFragment
import app.navigation.ModuleNavigator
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
import billing.extension.ExtensionFragment
import billing.extension.ExtensionSuccessFragment
import billing.history.BillSummaryFragment
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMAutoCompleteTextView
import com.pelnelio.scm.module.common.view.AttachmentViewerActivity
import com.pelnelio.scm.module.splash.view.ForceUpdateActivity
import outage.map.SheetHost
import outage.view.OutageDetailFragment
import outage.view.OutageListFragment
import transaction.status.SimpleTransactionStatusSheet

class ClickHandler(
    @JvmField val `$target`: Any?,
    @JvmField val `$kind`: Int
) : View.OnClickListener {
    /**
     * Kind selects both the cast applied to the target and the action taken. A mismatched pair
     * throws ClassCastException on click.
     */
    override fun onClick(v: View) {
        when (`$kind`) {
            0 -> (`$target` as BaseMapFragment).onLocationButtonClick()
            // Passing false as the second argument of setText turns off filtering, so clearing the
            // text does not open the suggestion dropdown.
            1 -> (`$target` as AutoCompleteTextView).setText("", false)
            2 -> (`$target` as PreContactSupportFragment).Z()
            3 -> (`$target` as GuestRegistrationFragment).goBack()
            4 -> {
                val e = `$target` as RegistrationFragment
                // The cancel event is logged on every press, whether the screen closes or only
                // steps back.
                e.logAnalyticsEvent("Cancel Registration", "", 1)
                // On the first step the screen is left. Any later step goes back by one.
                if (e.currentStep == 0) {
                    e.goBack()
                } else {
                    e.goToPreviousStep()
                }
            }
            5 -> {
                val d = `$target` as BillSummaryFragment
                val it = d.selectedBill
                // With no bill selected, the click does nothing. The loader is shown before the
                // PDF request starts.
                if (it != null) {
                    d.showLoader()
                    d.billingHistoryViewModel.value.fetchBillPdf(it.accountNumber, it.billDate, it.billId)
                }
            }
            6 -> {
                val fragment = `$target` as PaymentHelpFragment
                val context = fragment.requireContext()
                fragment.startActivity(com.bumptech.glide.c_2.a(context, null))
            }
            7 -> {
                val it = (`$target` as PaymentCardFragment).requireContext()
                UiHelper.startModuleActivity(
                    it,
                    "BILLING_PAYMENT_LOCATION",
                    null
                )
            }
            8 -> {
                val fragment = `$target` as DorneTorFragment
                val context = fragment.requireContext()
                fragment.startActivity(com.bumptech.glide.c_2.a(context, null))
            }
            9 -> {
                val fragment = `$target` as DorneTorFragment2
                val context = fragment.requireContext()
                fragment.startActivity(com.bumptech.glide.c_2.a(context, null))
            }
            10 -> {
                val f = `$target` as ExtensionSuccessFragment
                f.Z()
                val dialog = f.progressDialog
                if (dialog != null) {
                    dialog.dismissProgress()
                }
            }
            11 -> {
                val n = `$target` as ExtensionFragment
                val fragment = n.arrangementFragment
                if (fragment != null) {
                    fragment.setPaymentExtension()
                }
            }
            12 -> {
                val b = `$target` as JsonBillingFragment
                b.resetState()
                val viewModel = b.dashboardViewModel.value as DashboardViewModel
                viewModel.fetchMaintenanceTag()
            }
            13 -> {
                val a = `$target` as PaymentLocationDialog
                val paymentLocation = a.paymentLocation
                if (paymentLocation != null) {
                    // Coordinates are joined as the destination. For example, latitude 12.5 and
                    // longitude -3.25 give "daddr=12.5,-3.25".
                    val uriStr = "https://maps.google.com/maps?daddr=" +
                            paymentLocation.latitude + "," + paymentLocation.longitude

                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriStr))
                    // The first attempt is limited to the Google Maps app. If that app does not
                    // resolve, any handler of the URI is tried instead.
                    intent.setPackage("com.google.android.apps.maps")
                    if (intent.resolveActivity(a.requireActivity().packageManager) != null) {
                        a.startActivity(intent)
                    } else {
                        val context: Context? = a.requireContext()
                        context?.let { ctx ->
                            val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uriStr))
                            // NEW_TASK is added because this start goes through a plain Context
                            // rather than the fragment.
                            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            if (mapIntent.resolveActivity(ctx.packageManager) != null) {
                                ctx.startActivity(mapIntent)
                            } else {
                                // The start is attempted even when nothing resolves. The exception
                                // is caught and reported so the click does not crash.
                                try {
                                    ctx.startActivity(mapIntent)
                                } catch (e: Exception) {
                                    b5.d_2.a().b(e)
                                }
                            }
                        }
                    }
                }
            }
            14 -> (`$target` as DynamicFormFragment).requireActivity().finish()
            15 -> {
                val b = `$target` as DeviceBinding
                ((b.inputBinding as InputFieldBinding).autoCompleteTextView as SCMAutoCompleteTextView).requestFocus()
            }
            16 -> {
                val activity = `$target` as ForceUpdateActivity
                // The string resource is formatted with this app's package name to build the store
                // URL.
                val url = activity.getString(2131956233, activity.packageName)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                // The intent is limited to the Play Store. When that store cannot handle it, an
                // alert is shown instead.
                intent.setPackage("com.android.vending")
                if (activity.packageManager.resolveActivity(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    ) != null
                ) {
                    activity.startActivity(intent)
                } else {
                    UiHelper.showAlert(
                        "Please go to play store and update the app.",
                        activity
                    )
                }
            }
            17 -> (`$target` as SimpleTransactionStatusSheet).activity?.finish()
            18 -> {
                // A null target makes the click a no-op.
                val f = `$target` as ProfileDispatcher?
                if (f != null) {
                    val fragment = f.target as AccountFragment
                    val bundle = Bundle()
                    val activity = fragment.requireActivity()
                    val intent = ModuleNavigator.moduleIntent(activity, "SERVICE_ACCOUNT_NEW", bundle)
                    fragment.serviceAccountLauncher.a(intent)
                }
            }
            19 -> {
                val d = `$target` as LinkAdditionalAccountFragment
                if (d.currentStep == 0) {
                    d.goBack()
                } else {
                    d.goToPreviousStep()
                }
            }
            20 -> (`$target` as AttachmentViewerActivity).finish()
            21 -> {
                val f = `$target` as DialogViews
                (f.alertDialog ?: throw UninitializedPropertyAccessException("alertDialog")).dismiss()
                (f.scmAlertBottomSheetController ?: throw UninitializedPropertyAccessException(
                    "scmAlertBottomSheetController"
                )).dismissListener?.onClick(v)
            }
            22 -> (`$target` as Context as Activity).finish()
            23 -> {
                /* empty callback */
            }
            24 -> (`$target` as S3.l_2).dismiss()
            25 -> (`$target` as NotificationPreferencesFragment2).saveNotificationPreferences()
            26 -> {
                val f = `$target` as SheetHost
                val c = f.sheetFragmentManager
                // Any sheet already shown under this tag is dismissed first, so only one stays on
                // screen.
                val existing = c.D("OutageMapLegendsSheetDialogFragment") as? DialogFragment
                if (existing != null) existing.Z()
                val newFrag = OutageListFragment()
                newFrag.e0(c, "OutageMapLegendsSheetDialogFragment")
            }
            27 -> {
                val picker = `$target` as com.google.android.material.datepicker.n_2
                // The confirm button is enabled only while a selection exists.
                picker.g0.setEnabled(picker.f0().a != null)
                picker.e0.toggle()
                // The mode value T flips between 0 and 1.
                picker.T = if (picker.T == 1) 0 else 1
                picker.l0(picker.e0)
                picker.j0()
            }
            28 -> {
                val f = `$target` as OutageDetailFragment
                val binding = f.binding!!
                val viewPager = binding.pager as ViewPager2
                val adapter = viewPager.adapter
                val prevBtn = binding.previousButton as IconTextView
                val nextBtn = binding.nextButton as IconTextView
                when (v.id) {
                    R.id.img_next -> {
                        // The pager moves only while the next index is below the item count, and
                        // the next button is disabled on the last page. For example, with 3 items
                        // and current page 1, the index becomes 2 and next turns off. The previous
                        // button is always re-enabled.
                        val index = viewPager.currentItem + 1
                        if (adapter != null && adapter.itemCount > index) {
                            viewPager.currentItem = index
                            nextBtn.isEnabled = index != adapter.itemCount - 1
                        }
                        prevBtn.isEnabled = true
                    }
                    R.id.img_previous -> {
                        val index = viewPager.currentItem - 1
                        // The index >= 0 check keeps the pager from going before the first page,
                        // and the previous button is disabled on page 0.
                        if (adapter != null && adapter.itemCount > index && index >= 0) {
                            viewPager.currentItem = index
                            prevBtn.isEnabled = index != 0
                        }
                        nextBtn.isEnabled = true
                    }
                }
                // The page refresh runs only when the pager has an adapter.
                adapter?.let {
                    f.refreshCurrentPage()
                }
            }
            else -> (`$target` as PopupWindow).dismiss()
        }
    }
}
