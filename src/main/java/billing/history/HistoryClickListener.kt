/*
 * Routes a click to one of several billing-history actions chosen by the integer given at
 * construction, reading and driving state held on the owning fragment. Action 0 opens the account
 * picker, 1 opens the history-type sheet, 2 exports the current history list as a spreadsheet, 3
 * cancels the selected scheduled payment through the view model, and any other value reloads the
 * history.
 */
package billing.history

import app.util5.SelectedAccountHolder
import android.os.Bundle
import android.view.View
import app.network2.ServiceUrls
import app.util.AppUtils
import app.util.SessionManager
import app.util.formatUtcNow

class HistoryClickListener(private val fragment:BillingHistoryFragment,private val action:Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(action){
            0-> {
                SelectedAccountHolder.show(fragment.childFragmentManager,fragment.historyFilter,"")
            }
            1->{
                val historyType = fragment.historyFilter.historyType
                val bottomSheet = HistoryTypeBottomSheetFragment()
                val args = Bundle()
                // The current type is passed as its enum ordinal, an integer position, not as the
                // enum value itself.
                args.putInt("EXTRA_HISTORY_TYPE", historyType.ordinal)
                bottomSheet.arguments = args
                val fm = fragment.childFragmentManager
                val tag = "HistoryTypeBottomSheetFragment"
                val existingBottomSheet = fm.findFragmentByTag(tag)
                // The sheet is shown only when no fragment with this tag is attached, so repeated
                // taps do not stack a second sheet.
                if (existingBottomSheet == null || !existingBottomSheet.isAdded) {
                    bottomSheet.show(fm, tag)
                }
            }
            2->{
                // history types in order: bills, payments, future payments
                when (fragment.historyFilter.historyType.ordinal) {
                    0 -> {
                        // With a null or empty list, startExcelDownload is skipped; downloadExcel
                        // gets 0 and a generic error is shown instead.
                        if(fragment.billingHistoryList.isNullOrEmpty()){
                            fragment.downloadExcel(0,"Bill")
                            fragment.showGenericError()
                            return
                        }
                        // The file name embeds the current UTC date in the MMM dd, yyyy pattern,
                        // so it contains spaces and a comma.
                        fragment.startExcelDownload(ServiceUrls.billingHistoryExcelUrl,"Bill_History_${formatUtcNow("MMM dd, yyyy")}.xlsx","Bill")
                    }

                    1 -> {
                        // This is the same empty-list guard as for bills, though here the error is
                        // shown before downloadExcel runs.
                        if(fragment.paymentHistoryList.isNullOrEmpty()){
                            fragment.showGenericError()
                            fragment.downloadExcel(0,"Payment")
                            return
                        }
                        fragment.startExcelDownload(ServiceUrls.paymentHistoryExcelUrl,"Payment_History_${formatUtcNow("MMM dd, yyyy")}.xlsx","Payment")
                    }

                    2 -> {
                        if(fragment.futurePaymentList.isNullOrEmpty()){
                            fragment.showGenericError()
                            fragment.downloadExcel(0,"Future")
                            return
                        }
                        fragment.startExcelDownload(ServiceUrls.schedulePaymentsExcelUrl,"Future_History_${formatUtcNow("MMM dd, yyyy")}.xlsx","Future")
                    }
                }
            }
            3->{
                val accountData = SessionManager.getLoginData()
                val payment = fragment.selectedPayment
                // Nothing happens unless a user is logged in and a scheduled payment is selected.
                if (accountData != null && payment != null) {
                    fragment.hideKeyboard()
                    // Both account number and access token go through AppUtils.sanitize before
                    // being sent, with the scheduled payment the user chose.
                    fragment.historyViewModel.cancelFuturePayment(
                        AppUtils.sanitize(SelectedAccountHolder.currentAccount?.serviceAccountNumber),
                        payment,
                        AppUtils.sanitize(SessionManager.getTokenInfo()?.accessToken)
                    )
                }
            }
            else->{
                // Action 4 lands here too; the result handler uses it as the positive button after
                // a successful cancel, so the history reloads.
                fragment.loadHistory()
            }
        }
    }
}
