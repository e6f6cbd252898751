/*
 * Handles the result of a start-service request, called with a Resource wrapping a
 * RequestServiceResult. Nothing happens when there is no content. While the fragment is reviewing,
 * the result counts as a save: the dialog closes, the event is logged, an alert shows the order
 * number and the returned serviceId is kept. Otherwise it counts as a submit: the event is logged,
 * a confirmation message with the customer's email is built, and the review dialog opens with the
 * service details.
 */
package app.stopservice

import app.account.model.RequestServiceResult
import app.result.Resource
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.UiHelper
import app.util.DateUtils

class SubmitServiceRequestAction(private val owner: StartServiceFragment) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        // The caller must pass a Resource of RequestServiceResult, because the cast is not checked
        // at runtime.
        @Suppress("UNCHECKED_CAST")
        val result = p1 as Resource<RequestServiceResult>
        val requestServiceResult = result.getContent() ?: return

        if (owner.isReviewing) {
            owner.dismissDialog()
            // The order number fills the placeholder, so "SO1" gives "... Service Request No :
            // <SO1>".
            StartServiceFragment.logAnalyticsEvent(
                owner,
                "Save Start Service request for Service Request No : <{detailsPlaceHolder}>"
                    .replace("{detailsPlaceHolder}", requestServiceResult.serviceOrderNumber),
                "Save Start Service"
            )
            val rawMessage = owner.formatResourceStrings(2131955382, 2131955383)
                .replace("{ServiceOrderId}", requestServiceResult.serviceOrderNumber)
            // The two buttons use FormClickListener kinds 4 and 5.
            UiHelper.showAlertDialog(
                rawMessage,
                owner.requireActivity(),
                positiveText = owner.formatResourceStrings(2131952311, 2131952312),
                positiveListener = FormClickListener(owner, 4),
                negativeText = owner.formatResourceStrings(2131952301, 2131952302),
                negativeListener = FormClickListener(owner, 5)
            )
            owner.submittedServiceId = requestServiceResult.serviceId
            // Returning here keeps the save path from also running the submit logging and the
            // review dialog.
            return
        }

        val serviceOrderNumber = requestServiceResult.serviceOrderNumber
        StartServiceFragment.logAnalyticsEvent(
            owner,
            "Submit Start Service Request for Service Request No : <{detailsPlaceHolder}>"
                .replace("{detailsPlaceHolder}", serviceOrderNumber),
            "Review & confirm"
        )

        val customerType = owner.customerType
        // Business customers ("B") are asked for BusinessEmailAddress and every other type for
        // primaryEmail.
        val isCommercial = customerType == "B"
        val formItems = owner.formItems
        val emailItem = if (isCommercial) {
            owner.findFormItemByParameterName("BusinessEmailAddress", formItems)
        } else {
            owner.findFormItemByParameterName("primaryEmail", formItems)
        }
        // A missing item or selection leaves the email empty, and that empty value replaces
        // {email} in the message.
        val emailAddress = AppUtils.nullToEmpty(emailItem?.selection()?.value)
        val rawMessage = owner.formatResourceStrings(
            2131955444,
            2131955445
        ).replace("{email}", emailAddress)

        val appointmentItem = owner.findFormItemByParameterName("appointmentDate", formItems)
        // A date is shown only when the form has an appointmentDate item; it converts
        // serviceInfo's yyyy-MM-dd date to the long date pattern.
        val serviceDate = if (appointmentItem != null) {
            DateUtils.reformatDate(
                AppUtils.toDisplayValue(owner.serviceInfo?.formatIsoDate()),
                "yyyy-MM-dd",
                FormDataUtils.getLongDatePattern(),
                false
            )
        } else {
            ""
        }
        val serviceTimeSlot = AppUtils.toDisplayValue(owner.selectedService?.timeSlot)
        // This is the service order number, not the serviceId that the save path keeps.
        val serviceId = serviceOrderNumber
        val startServices = owner.buildStartServices()
        // A missing account or address gives an empty string, so the map holds no nulls.
        val serviceAddress = owner.accountDetails?.serviceAddress ?: ""

        val requestParams = java.util.HashMap<String, String>().apply {
            put("service_date", serviceDate)
            put("serviceTimeSlot", serviceTimeSlot)
            put("confirmation_number", serviceId)
            put("start_services", startServices)
            put("serviceAddress", serviceAddress)
        }

        DynamicFormFragment.showReviewDialog(owner, rawMessage, owner.reviewItems, requestParams)
    }
}
