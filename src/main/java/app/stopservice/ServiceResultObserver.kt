/*
 * Callback for a Resource result, configured by kind and tied to a TrackRequestDetailDialog. For
 * kind 0, a DataResponse success hides loading, becomes the dialog's ticket and then fills the
 * details view. For any other kind, an ApiErrorDetails success hides loading and shows its message
 * in an alert whose positive button uses DismissClickListener with kind 1.
 */
package app.stopservice

import app.error2.ApiErrorDetails
import app.model2.DataResponse
import app.result.Resource
import app.util.UiHelper

/**
 * Handles the results observed by [ServiceStatusFragment]; [kind] selects which result is handled.
 */
class ServiceResultObserver(
    private val fragment: TrackRequestDetailDialog,
    private val kind: Int
) : (Resource<*>) -> Unit {

    override fun invoke(result: Resource<*>) {
        when (kind) {
            // When onSuccess yields null for the expected type, the let block is skipped and the
            // dialog is left unchanged.
            0 -> result.onSuccess<DataResponse>()?.let {
                fragment.hideLoading()
                // ticket is assigned before populateDetails runs.
                fragment.ticket = it
                fragment.populateDetails()
            }
            else -> result.onSuccess<ApiErrorDetails>()?.let {
                fragment.hideLoading()
                UiHelper.showAlertDialog(
                    message = it.message,
                    context = fragment.requireActivity(),
                    positiveClick = DismissClickListener(fragment, 1)
                )
            }
        }
    }
}
