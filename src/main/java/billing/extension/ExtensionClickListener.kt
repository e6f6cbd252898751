/*
 * Handles taps on an installment request screen, choosing the behaviour by the action code given
 * at construction. Code 0 builds a dialog whose callback routes back to the owner and applies the
 * quantity picker's error handler as validations. Code 1 forwards to the modal controller's back
 * handling. Any other code fills a dropdown with the owner's installments and shows it under the
 * quantity picker; when that dropdown closes, ExtensionDismissListener kind 0 sets the picker's
 * end icon again.
 */
package billing.extension

import android.view.View
import app.adapter.AdapterDelegates
import app.base.DropDownMenu
import app.binding.DialogBuilder
import app.adapterdelegate.DelegatedAdapter
import app.dispatch2.CallbackDispatcher
import app.payment.model.PaymentAmount
import app.registration.delegates.InstallmentItem
import java.util.ArrayList

class ExtensionClickListener(
    private val owner: InstallmentRequestFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val b = owner
                (DialogBuilder(b.requireContext()).also { a ->
                    a.callback = CallbackDispatcher(b, 13)
                }).setValidations(
                    b.quantityPicker!!.errorHandler
                )
            }
            1 -> owner.modalController?.onBackClicked()
            else -> {
                val b = owner
                val list = ArrayList<InstallmentItem>()
                var c: Iterable<PaymentAmount>? = null
                // request is "T" exactly when requestData is present, so with data the
                // total-balance installments are listed; with no data c stays null.
                val request = if (b.requestData != null) "T" else null
                c = if (request == "T") {
                    val r = b.requestData
                    r?.accountSummary?.totalBalanceInstallments
                } else {
                    val r = b.requestData
                    r?.accountSummary?.pastBalanceInstallments
                }
                // A null source leaves the list empty, but the dropdown is still built and shown.
                if (null != c) {
                    for (ele in c) {
                        val item = InstallmentItem()
                        item.installmentData = ele
                        list.add(item)
                    }
                }
                val delegatesManager = AdapterDelegates()
                val extracted = b.activityLauncher
                delegatesManager.addDelegate(2, DelegatedAdapter(extracted))
                val adapter = delegatesManager
                val anchor = b.quantityPicker?.rootView
                // Without an anchor view no menu is shown, and dialogHelper is reset to null.
                b.dialogHelper = if (anchor != null) {
                    (DropDownMenu(
                        b.requireContext(), list, adapter, anchor,
                        ExtensionDismissListener(b, 0)
                    ).also { a ->
                        a.showAsDropDown(anchor) }
                    )
                } else {
                    null
                }
                b.quantityPicker?.let {
                    it.setEndIcon(b.getString(2131956301))
                }
                // This runs after the first icon string is set, so an empty list ends with the
                // second string instead.
                b.quantityPicker?.let {
                    if (list.isEmpty()) {
                        it.setEndIcon(b.getString(2131956300))
                    }
                }
            }
        }
    }
}
