/*
 * Handles the outcome of a stop-service request: on success it dismisses the dialog and branches
 * on fragment.saveFormFlag. When the flag is false, it builds a title containing the account
 * email, fills a map of review values, shows the review dialog and logs a submit event. When the
 * flag is true, it logs a save event and shows an alert with the service order number. That
 * alert's OK and cancel buttons use ReviewClickListener kinds 4 and 5. The returned serviceId is
 * then stored on the fragment.
 */
package app.stopservice

import app.account.model.RequestServiceResult
import app.result.Resource
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.reformatDate
import com.pelnelio.scm.R

/**
 * Handles the result of submitting or saving a stop service request.
 */
class SubmitStopServiceAction(
    private val fragment: StopServiceFragment
) : (Resource<*>) -> Unit {

    override fun invoke(result: Resource<*>) {
        // A null from onSuccess means nothing is dismissed, shown or logged.
        result.onSuccess<RequestServiceResult>()?.let { requestServiceResult ->
            fragment.dismissDialog()
            if (!fragment.saveFormFlag) {
                // Logged-in users get their login email and guests get the validated account's
                // primary email; either may be null.
                val account = if (SessionManager.isLoggedIn()) {
                    SessionManager.getLoginData()?.email
                } else {
                    fragment.validatedAccount?.getPrimaryEmail()
                }
                // The title's {email} placeholder gets that address, or an empty string when none
                // is known.
                val message = fragment.formatResourceStrings(2131955470, 2131955471).replace(
                    "{email}",
                    AppUtils.nullToEmpty(account)
                )
                HashMap<String, String>().apply {
                    // service_date is filled only when the form has an appointmentDate item. The
                    // stop date's ISO text is reformatted from yyyy-MM-dd to the long pattern and
                    // is empty if stopDate is null.
                    this["service_date"] =
                        if (fragment.findFormItemByParameterName("appointmentDate", fragment.steps) != null) {
                            AppUtils.nullToEmpty(fragment.stopDate?.formatIsoDate()).reformatDate(
                                "yyyy-MM-dd",
                                FormDataUtils.getLongDatePattern()
                            )
                        } else {
                            ""
                        }
                    // An empty time slot is sent when no appointment was chosen.
                    this["serviceTimeSlot"] = AppUtils.nullToEmpty(fragment.appointment?.timeSlot)
                    this["confirmation_number"] = requestServiceResult.serviceOrderNumber
                    this["stopped_services"] = fragment.getServiceTypeSummary()
                    this["serviceAddress"] =
                        AppUtils.nullToEmpty(fragment.serviceAccount.serviceAddress?.fullAddress)
                    // The map becomes reviewMap, while the fragment's currentItems supply the
                    // review rows.
                    fragment.showReviewDialog(title = message, reviewItems = fragment.currentItems, reviewMap = this)
                }
                fragment.logAnalyticsEvent(
                    "Submit stop service request for service request no : <{detailsPlaceHolder}>".replace(
                        "{detailsPlaceHolder}",
                        requestServiceResult.serviceOrderNumber
                    ),
                    "Submit Stop Service"
                )

            } else {
                fragment.logAnalyticsEvent(
                    "Save stop service request for service request no : <{detailsPlaceHolder}>".replace(
                        "{detailsPlaceHolder}",
                        requestServiceResult.serviceOrderNumber
                    ),
                    "Save Stop Service"
                )
                val message = fragment.formatResourceStrings(2131955382, 2131955383)
                UiHelper.showAlertDialog(
                    message = message.replace(
                        "{ServiceOrderId}",
                        requestServiceResult.serviceOrderNumber
                    ),
                    activity = fragment.requireActivity(),
                    positiveText = fragment.formatResourceStrings(
                        R.string.dialogOkMsg,
                        R.string.dialogOkMsgContent
                    ),
                    positiveListener = ReviewClickListener(
                        fragment,
                        4
                    ),
                    negativeText = fragment.formatResourceStrings(
                        R.string.dialog_cancel_msg,
                        R.string.dialog_cancel_msg_content
                    ),
                    negativeListener = ReviewClickListener(
                        fragment,
                        5
                    )
                )
                // serviceId is stored only on the save path, after the alert is shown.
                fragment.serviceId = requestServiceResult.serviceId
            }
        }
    }
}
