/*
 * Handles the LiveData results of a ServiceRequestDetailFragment, with one behavior per kind. Kind
 * 0 stores the loaded MeterSummary as requestDetails and binds it. Kind 1 shows a non-cancelable
 * dialog whose button is ServiceClickListener kind 4. Any other kind shows the error's message
 * with a kind 5 button, which goes back.
 */
package app.stopservice

import app.account.model.MeterSummary
import app.error2.ApiErrorDetails
import app.result.Resource
import app.util.UiHelper

class ServiceResultObserver2(private val owner: ServiceRequestDetailFragment, private val kind: Int)
    : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // In every branch a null payload returns before hideLoader, so the loader stays
                // up.
                val data = (p1 as Resource<*>).data as MeterSummary? ?: return
                owner.hideLoader()
                owner.requestDetails = data
                owner.bindRequestDetails()
            }
            1 -> {
                (p1 as Resource<*>).data as String? ?: return
                owner.hideLoader()
                val title = owner.formatStrings(2131955328, 2131955329)
                UiHelper.showAlertDialog(
                    title,
                    owner.requireActivity(),
                    isCancelable = false,
                    positiveListener = ServiceClickListener(owner, 4)
                )
            }
            else -> {
                val error = (p1 as Resource<*>).data as ApiErrorDetails? ?: return
                owner.hideLoader()
                UiHelper.showAlertDialog(
                    error.message,
                    owner.requireActivity(),
                    positiveListener = ServiceClickListener(owner, 5)
                )
            }
        }
    }
}
