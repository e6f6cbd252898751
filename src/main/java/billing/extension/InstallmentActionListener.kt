/*
 * Handles taps on the payment arrangement buttons. Each action first needs two role permissions
 * from FormDataUtils. It then reads one of the owner fragment's state objects and passes that
 * state's JSON to the next screen as a string argument. The extension action shows a bottom sheet
 * in the owner's child fragment manager, and the installment action starts a module activity
 * through UiHelper.
 */
package billing.extension

import android.os.Bundle
import android.view.View
import app.util.FormDataUtils
import app.util.UiHelper
import org.json.JSONObject

/**
 * Click handler for the payment arrangement buttons; [kind] picks the action:
 * 0 opens the payment extension sheet, 1 opens the installment plan request,
 * anything else shows the "Amount" toast.
 */
class InstallmentActionListener(
    private val owner: PaymentArrangementFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The action needs both permissions; if either one is missing, the tap does
                // nothing, with no message.
                if (
                    FormDataUtils.hasRolePermission("Billing.PaymentExtension.Modify") &&
                    FormDataUtils.hasRolePermission("Billing.Installment.View")
                ) {
                    // With no extension state, the tap ends here, and a null extensionData is sent
                    // as an empty JSON object.
                    val dialogData = owner.paymentExtensionState ?: return
                    val fm = owner.childFragmentManager
                    val bundle = Bundle().apply {
                        putString("com.pelnelio.scm.EXTENSION", (dialogData.extensionData ?: JSONObject()).toString())
                    }
                    val sheet = EnrollPaymentExtensionDialogFragment()
                    sheet.arguments = bundle
                    // A second tap shows no new sheet while one with this tag is still added.
                    if (fm.findFragmentByTag("PaymentExtBottomSheetDialogFragment")?.isAdded != true) {
                        sheet.show(fm, "PaymentExtBottomSheetDialogFragment")
                    }
                }
            }
            1 -> {
                if (
                    FormDataUtils.hasRolePermission("Billing.Installment.Modify") &&
                    FormDataUtils.hasRolePermission("Billing.Installment.View")
                ) {
                    // As with the extension sheet, missing state ends the tap, and a null
                    // installmentPlan is sent as an empty JSON object.
                    val state = owner.installmentState ?: return
                    val context = view.context
                    UiHelper.startModuleActivity(
                        context,
                        "REQUEST_INSTALLMENT_PLAN",
                        Bundle().apply {
                            putString(
                                "com.pelnelio.scm.INSTALLMENT_PLAN",
                                (state.installmentPlan ?: JSONObject()).toString()
                            )
                        }
                    )
                }
            }
            else -> android.widget.Toast.makeText(view.context, "Amount", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
