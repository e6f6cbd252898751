/*
 * Handles the results of submitting an outage report for ReportOutageFragment2, with the branch
 * fixed by flag: 0 reads a ReportOutageResponse and any other value reads ApiErrorDetails. A
 * successful response logs a success event and message, then builds a success dialog from the
 * fragment's reportDraft that cannot be dismissed. An unsuccessful response shows a toast. An
 * error logs only whether key draft values are filled and shows an error dialog with the same
 * failure label. Every branch dismisses the fragment's progress dialog only when the event holds
 * content.
 */
package app.outage

import app.base.BaseFragment
import app.callback.MultiCallback
import app.dispatch3.DispatchAdapter
import app.error2.ApiErrorDetails
import app.help.RegistrationClickListener
import app.outage2.ReportOutageResponse
import app.result.Resource
import app.outage.ReportOutageFragment2 as ReportOutageSubmitFragment
import app.util.AppUtils
import app.util.helpers.BinaryCodec
import net.DialogBuilder
import review.ReviewItem

/**
 * Each instance handles one kind of result, chosen by flag when it is constructed.
 */
class ReportSubmitHandler(
    private val fragment: ReportOutageSubmitFragment,
    private val flag: Int,
) : Function1<Any, Unit> {
    override fun invoke(result: Any) {
        // Any result that is not a Resource fails here with a ClassCastException.
        val event = result as Resource<*>
        when (flag) {
            0 ->
                {
                    // Null content skips everything, including dismissing the progress dialog.
                    val reportOutageResponse = event.getContentIfNotHandled() as ReportOutageResponse?
                    if (reportOutageResponse != null) {
                        fragment.dismissDialog()
                        if (reportOutageResponse.isSuccess) {
                            val draft = fragment.reportDraft
                            // The success event carries the draft's account number and customer
                            // number, with null turned into an empty string.
                            fragment.mainViewModel.logEvent(
                                draft.accountNumber,
                                "REPORT_OUTAGE_SUCCESS",
                                "",
                                AppUtils.nullToEmpty(draft.customerNumber),
                                false,
                            )
                            ReportOutageSubmitFragment.logMessage(
                                fragment,
                                "Report Outage submitted successfully",
                                "Report Outage submitted successfully",
                            )

                            val nextAction = fragment.getLabel(2131954873, 2131954874)

                            // With no activity attached, the success is still logged, but no
                            // dialog is built.
                            if (fragment.activity != null) {
                                val builder = DialogBuilder()
                                builder.message = ""
                                builder.title = fragment.getLabel(2131954871, 2131954872)
                                builder.positiveText = nextAction

                                // Summary Rows
                                val items = ArrayList<ReviewItem>()

                                // Values: a guest's come from the validated account, a signed-in
                                // user's from the report form (its property, name and phone); the
                                // phone is laid into its mask as the review step shows it.
                                val address = AppUtils.nullToEmpty(draft.accountDetails?.address ?: draft.property?.formattedAddress)
                                // ifEmpty falls back only on an empty string: a fullName of ""
                                // gives draft.name, while any non-empty fullName is kept.
                                val accountName = draft.fullName.ifEmpty { draft.name }
                                val accountNumber = draft.accountNumber
                                val phone = AppUtils.formatPhoneNumber(draft.primaryPhone.ifEmpty { draft.phone })
                                val email = draft.email
                                val comment = draft.description

                                // Address, name, account number, phone and email rows are always
                                // added in this order; a sixth row follows only for a non-empty
                                // comment, so an empty description gives five rows.
                                items.add(
                                    ReviewItem(
                                        fragment.getString(2131956357),
                                        fragment.getLabel(2131954826, 2131954827),
                                        address,
                                    ),
                                )
                                items.add(
                                    ReviewItem(
                                        fragment.getString(2131956411),
                                        fragment.getLabel(2131954892, 2131954893),
                                        accountName,
                                    ),
                                )
                                items.add(
                                    ReviewItem(
                                        fragment.getString(2131956379),
                                        fragment.getLabel(2131953169, 2131953170),
                                        accountNumber,
                                    ),
                                )
                                items.add(
                                    ReviewItem(
                                        fragment.getString(2131956406),
                                        fragment.getLabel(2131954821, 2131954822),
                                        phone,
                                    ),
                                )
                                items.add(
                                    ReviewItem(
                                        fragment.getString(2131956373),
                                        fragment.getLabel(2131954744, 2131954745),
                                        email,
                                    ),
                                )
                                if (AppUtils.isNotNullOrEmpty(comment)) {
                                    items.add(
                                        ReviewItem(
                                            fragment.getString(2131956420),
                                            fragment.getLabel(2131954740, 2131954741),
                                            comment,
                                        ),
                                    )
                                }

                                builder.items = items
                                // The dialog cannot be dismissed, so it closes only through its
                                // buttons.
                                builder.dismissible = false

                                val dialogBundle = builder.build()

                                // Shown on the parent fragment manager, with the built bundle and
                                // the three callback objects.
                                BinaryCodec.showSuccessDialog(
                                    fragment.parentFragmentManager,
                                    dialogBundle,
                                    MultiCallback(fragment, 1),
                                    RegistrationClickListener(5),
                                    DispatchAdapter(fragment, 26),
                                )
                            }
                        } else {
                            // An unsuccessful response gets only a toast with the failure label;
                            // no log message is written on this path.
                            fragment.showToast(fragment.getLabel(2131954836, 2131954837))
                        }
                    }
                }

            else ->
                {
                    // Reached for every flag value other than 0.
                    val errorDetails = event.getContentIfNotHandled() as ApiErrorDetails?
                    if (errorDetails != null) {
                        fragment.dismissDialog()
                        val draft = fragment.reportDraft
                        // The placeholders are replaced below with whether the draft's account
                        // number, zip code and description are non-empty, not the values themselves.
                        val reportLog =
                            "Unable to submit report outage : " +
                                "<Account Number : {accountNumberPlaceHolder} , " +
                                "ZipCode : {zipCodePlaceHolder}, " +
                                "Description : {descriptionPlaceHolder}>"
                        // Only the account number is null-guarded. For example, account "123", zip
                        // "" and description "x" produce "<Account Number : true , ZipCode :
                        // false, Description : true>".
                        val accountNumber = AppUtils.nullToEmpty(draft.accountNumber).isNotEmpty().toString()
                        val zipCode = draft.zipCode.isNotEmpty().toString()
                        val description = draft.description.isNotEmpty().toString()
                        val msg =
                            reportLog
                                .replace("{accountNumberPlaceHolder}", accountNumber, false)
                                .replace("{zipCodePlaceHolder}", zipCode, false)
                                .replace("{descriptionPlaceHolder}", description, false)

                        // The first text is "Report outage submitted" here too, while the second
                        // carries the failure details.
                        ReportOutageSubmitFragment.logMessage(fragment, "Report outage submitted", msg)

                        // A submit error logs which draft values are filled and then shows the
                        // same failure label used for an unsuccessful response.
                        fragment.showErrorDialog(fragment.getLabel(2131954836, 2131954837))
                    }
                }
        }
    }
}
