/*
 * Handles four clicks on AutoPayPaymentMethodFragment with one listener class, chosen by kind.
 * Kind 0 opens the add-method screen through the fragment's launcher, kind 1 shows a picker of
 * saved methods, kind 2 validates the choices and moves on, and any other kind cancels through
 * flowListener. Kind 2 writes the chosen method, token and day into fragment.autoPayData. With
 * flowType 1 it then asks the flow for the review step; otherwise it validates the payment through
 * the view model.
 */
package app.account

import android.view.View
import app.adapter.AdapterDelegates
import app.base.PaymentMethodListBuilder
import app.callbacks.PaymentMethodSelectionCallback
import app.helpers.BundleHelper
import app.navigation.NavigationHelper
import app.payment.delegate.PaymentMethodDelegate
import paymentmodule.PaymentModuleData
import app.payment.model.AutoPayData
import app.util.AppContextHolder
import app.util.AppUtils
import app.util.DataFormat
import app.util.SessionManager

class PaymentMethodClickListener(
    private val fragment: AutoPayPaymentMethodFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val f = fragment
        when (kind) {
            0 -> {
                val bundle = BundleHelper.createBundle(3, 1, null)
                AutoPayPaymentMethodFragment.logBillingEvent(
                    f,
                    "Add New Payment Method",
                    "Add New Payment Method",
                )
                val intent = NavigationHelper.newPaymentMethodIntent(f.requireActivity(), bundle)
                // The new method's result comes back through the launcher registered on the
                // fragment.
                f.addPaymentMethodLauncher.launch(intent)
            }
            1 -> {
                // Does nothing when no saved methods are loaded.
                val methods = f.paymentMethods.takeIf { it.isNotEmpty() } ?: return
                val items = ArrayList<PaymentModuleData>().also {
                    it.addAll(methods.map { method -> PaymentModuleData(method) })
                }
                val delegates = AdapterDelegates().apply {
                    addDelegate(1, PaymentMethodDelegate(f))
                }
                // PaymentMethodSelectionCallback receives the picked method, and the dialog is
                // kept on the fragment so it can be referenced later.
                val dialog = PaymentMethodListBuilder.create(
                    f.getLabel(2131952482, 2131952483),
                    items,
                    delegates,
                    PaymentMethodSelectionCallback(f, 2)
                )
                f.paymentMethodDialog = dialog
                PaymentMethodListBuilder.show(
                    f.childFragmentManager,
                    dialog
                )
                // After the picker opens, the arrow icon's text is switched.
                f.binding!!.methodSelector.arrowIcon.setText(2131956301)
                if (items.isEmpty()) {
                    f.binding!!.methodSelector.arrowIcon.setText(2131956300)
                }
            }
            2 -> {
                // Checks the method first, then the day option. Each missing choice shows its own
                // snackbar and stops the click there.
                val method = f.selectedPaymentMethod
                if (method == null) {
                    f.view?.let { v ->
                        AppUtils.showSnackbar(
                            v,
                            f.getLabel(2131952486, 2131952487),
                            -1,
                            f.getString(2131956315)
                        )
                    }
                } else {
                    val option = f.selectedDayOption
                    if (option == null) {
                        f.view?.let { v ->
                            AppUtils.showSnackbar(
                                v,
                                f.getLabel(2131952491, 2131952492),
                                -1,
                                f.getString(2131956315)
                            )
                        }
                    } else {
                        // Created only if absent, so values set earlier (such as amount) are kept
                        // while the method, token and day are overwritten.
                        if (f.autoPayData == null) f.autoPayData = AutoPayData()
                        f.autoPayData?.run {
                            paymentMethod = method
                            paymentToken = method.paymentToken
                            // The option ID becomes daysBeforeDueDate, which buildReviewItems
                            // shows as the days label (0 has its own label).
                            daysBeforeDueDate = DataFormat.toInt(0, option.getOptionId())
                        }
                        f.autoPayData?.let { f.selectedDayOption?.getTitle() }
                        // flowType 1 hands off to the flow; with AutoPayEnrollmentFragment as
                        // listener this pushes the review step.
                        if (f.flowType == 1) {
                            f.flowListener?.onReviewRequested()
                        } else {
                            f.autoPayData?.let { data ->
                                data.paymentMethod?.run {
                                    f.fetchPaymentProfiles()
                                    // A null amount is formatted as 0.0.
                                    val amount = DataFormat.formatAmount(f.autoPayData?.amount ?: 0.0)
                                    // paymentId comes from the selected method. The account number
                                    // and user ID fall back through orEmpty when the default
                                    // account or profile is missing.
                                    f.viewModel.validatePayment(
                                        paymentId,
                                        AppContextHolder.getUtilityId(),
                                        amount,
                                        DataFormat.orEmpty(AppContextHolder.getDefaultAccount()?.getAccountNumber()),
                                        DataFormat.orEmpty(SessionManager.getUserProfile()?.userId),
                                        ""
                                    )
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // With AutoPayEnrollmentFragment as listener, onCancel steps back through
                // handleBack.
                f.flowListener?.onCancel()
            }

        }
    }
}
