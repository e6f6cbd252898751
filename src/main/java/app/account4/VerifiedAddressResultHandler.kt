/*
 * Applies the address check results that VerifiedAddressSelectionDialogFragment observes. Branch 0
 * receives the verified address list, and any other branch receives error details and shows their
 * message in an alert. Both paths first close the progress dialog through resetState.
 */
package app.account4

import app.form.ItemGroup
import app.error2.ApiErrorDetails
import app.result.Resource
import app.util.UiHelper
import app.util.AppUtils
import java.util.ArrayList

internal class VerifiedAddressResultHandler(val branch:Int, val fragment:VerifiedAddressSelectionDialogFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when(branch){
            0 ->   (p1 as Resource<ArrayList<ItemGroup>>).data?.run {
                fragment.resetState()
                // An empty list only closes the progress dialog and leaves the current list on
                // screen.
                if (isNotEmpty()) {
                    // One entry with empty address text is applied straight away and the dialog
                    // closes. One entry that has text, or two or more entries, is shown in the
                    // list instead. If listener is null the entry is not applied, but the dialog
                    // still closes.
                    if (size == 1 && AppUtils.isEmptyText(first().address)) {
                        //Only one address to show
                        fragment.listener?.applyVerifiedAddress(first())
                        fragment.dismiss()
                    } else {
                        // The list is cleared before addAll, so new results replace the old ones
                        // instead of being appended.
                        fragment.verifiedAddresses.clear()
                        fragment.verifiedAddresses.addAll(this)
                        fragment.renderAddressList()
                    }
                }
            }
            else ->  (p1 as Resource<ApiErrorDetails>).data?.run {
                fragment.resetState()
                UiHelper.showAlertDialog(message,fragment.requireActivity())
            }
        }
    }
}
