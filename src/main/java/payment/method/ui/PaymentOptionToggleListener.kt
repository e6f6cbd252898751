/*
 * Replaces the host's child fragment when a payment option button in a toggle group becomes
 * checked: bank account, card, or one of three wallets. Every new fragment receives the host's own
 * arguments bundle. For wallets, the option type and action are written into that bundle first, so
 * the wallet fragment can read them.
 */
package payment.method.ui

import app.base.BaseFragment
import app.payment.PaymentConstants
import app.toggle.ButtonCheckedListener
import app.util.FormDataUtils
import com.google.android.material.button.MaterialButtonToggleGroup

class PaymentOptionToggleListener(
    val host: BudgetBilling
) : ButtonCheckedListener {
    override fun onButtonChecked(
        materialButtonToggleGroup: MaterialButtonToggleGroup,
        checkedGroup: Int,
        bool: Boolean
    ) {
        // Uncheck events are ignored. Only the button that just became checked picks a fragment.
        if (bool) {
            var fragments: BaseFragment? = null
            var tag: String? = null

            if (checkedGroup == 2131361987) {
                val args = host.requireArguments()
                fragments = BankAccountFragment()
                fragments.setArguments(args)
                tag = "PaymentInfoBankDetailFragment"
            } else if (checkedGroup == 2131361990) {
                val args2 = host.requireArguments()
                fragments = AddPaymentMethodFragment()
                fragments.setArguments(args2)
                tag = "PaymentInfoCardDetailFragment"
            } else if (checkedGroup == 2131362027 || checkedGroup == 2131362052 || checkedGroup == 2131362010) {
                // Each of the three wallet button ids maps to one option name, which is stored
                // under payment_option_type.
                val optionType = when (checkedGroup) {
                    2131362027 -> "PAYPAL"
                    2131362052 -> "VENMO"
                    2131362010 -> "GOOGLE_PAY"
                    else -> ""
                }
                val selected = if (optionType.length > 0) optionType else null
                if (selected != null) {
                    // requireArguments returns the host's arguments, so both writes change that
                    // bundle. The same bundle is then handed to PaymentDetailsFragment.
                    host.requireArguments().putString("payment_option_type", optionType)
                    val bundle = host.requireArguments()
                    bundle.putInt("com.pelnelio.scm.ACTION", PaymentConstants.getAction(host.requireArguments()))
                    val args3 = host.requireArguments()
                    fragments = PaymentDetailsFragment()
                    fragments.setArguments(args3)
                    tag = "PaymentInfoWalletDetailFragment"
                }
            }
            // An id that matches no branch leaves both values null, and the current child fragment
            // stays in place.
            if (fragments != null && tag != null) {
                val childFm = host.getChildFragmentManager()
                FormDataUtils.replaceFragment(childFm, fragments, tag, false, false)
            }
        }
    }
}
