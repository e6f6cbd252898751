/*
 * Runs one of four actions on the owning PaymentLocationsFragment, picked by the type fixed at
 * construction: 0 passes the payment option to any pending request, 1 marks the list loaded and
 * reloads it, 2 opens the location-list sheet, and any other value clears the search field.
 */
package app.callbacks

import android.view.View

class PaymentLocationClickListener(val owner: PaymentLocationsFragment, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val autoPay = owner.pendingRequest
                autoPay?.onPaymentOptionClick(owner, owner.paymentOption)
            }
            1 -> {
                val ok = owner
                ok.hasLoaded = true
                ok.loadLocations()
            }
            2 -> {

                PaymentLocationsFragment.trackEvent(owner, "", "Get the list of payment location")

                val fragmentManager = owner.childFragmentManager
                val newFragment = PaymentLocationListBottomSheetFragment()

                newFragment.arguments = null
                val prev = fragmentManager.findFragmentByTag("PaymentLocationListBottomSheetFragment")
                // A new sheet is shown only when no fragment with this tag exists or it is not
                // added, so repeated taps don't stack sheets.
                if (prev?.isAdded != true) {
                    newFragment.show(fragmentManager, "PaymentLocationListBottomSheetFragment")
                }
            }
            else -> {
                owner.binding!!.cvSearchFavParent.etSearch.setText("")
            }
        }
    }
}
