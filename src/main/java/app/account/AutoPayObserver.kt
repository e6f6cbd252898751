/*
 * Observes both LiveData streams of AutoPayEnrollmentFragment with one class, where branch 0
 * handles the enrolment result and any other value handles errors. The success path logs the
 * event, hides the loader and shows a PaymentSuccessFragment listing the same review rows. The
 * error path consumes a one-shot error from the Resource wrapper, tracks it if it belongs to the
 * enrolment request, and picks a dialog by status code.
 */
package app.account

import androidx.lifecycle.Observer
import app.base.ViewClickHandler
import app.result.Resource
import app.util.AppContextHolder
import app.util.AppUtils
import payments.FragmentHolder
import app.error2.ApiErrorDetails
import net.DialogBuilder
import transaction.status.PaymentSuccessFragment
import app.util4.StringResolver

class AutoPayObserver(
    private val fragment: AutoPayEnrollmentFragment,
    private val branch: Int
) : Observer<Any?> {

    /**
     * The success branch ignores the emitted value itself; any emission on enrollAutoPayResult
     * counts as a completed enrolment.
     */
    override fun onChanged(resource: Any?) {
        when (branch) {
            0 -> {
                // Enrollment succeeded
                val f = fragment

                f.logEvent(eventAction = "ENROLL_APP_SUCCESS")

                f.hideLoader()
                AutoPayEnrollmentFragment.logBillingEvent(
                    f,
                    "Successfully Enrolled in Auto Payment",
                    "Successful Enrollment in Auto Payment"
                )

                val successConfig = DialogBuilder().apply {
                    // Rebuilt from paymentData, so the dialog shows what was submitted.
                    items = f.buildReviewItems()
                    title = f.getLabel(2131953689, 2131953690)
                    setHeader(f.getBottomSheetConfig().title)
                    setMessage(f.getLabel(2131952502, 2131952503) + " \n" + f.getLabel(2131952379, 2131952380))
                }.build()

                val fragmentManager = f.childFragmentManager
                val dismissListener = FragmentHolder(f, 2)
                PaymentSuccessFragment().apply {
                    arguments = successConfig
                    this.dismissListener = dismissListener::onComplete
                    show(fragmentManager, "PaymentSuccessDialogFragment")
                }

            }
            else -> {
                // Enrollment request failed
                val f = fragment

                // getContentIfNotHandled yields null for an error that was already handled, and
                // the method then returns without hiding the loader or showing anything again.
                val error = (resource as Resource<*>).getContentIfNotHandled() as ApiErrorDetails? ?: return
                f.hideLoader()

                // errorLiveData can carry failures of other requests; only those tagged
                // ENROLL_AUTO_PAY are tracked as failed enrolments, but all of them get the
                // dialogs below.
                if (error.tag == "ENROLL_AUTO_PAY") {
                    f.trackEvent(
                        "Billing",
                        "Auto Payment",
                        "Auto payment enrollment failed",
                        "Enrollment in auto payment failed",
                        f.paymentData.accountNumber,
                        0
                    )
                }

                // 102 and 103 show an alert with the server message, 105 offers a retry, 401 shows
                // the session-expired dialog, and anything else shows a snackbar. The alert and
                // snackbar are skipped when the activity or view is gone.
                when (error.statusCode) {
                    102, 103 -> {
                        f.activity?.let { activity ->
                            AppUtils.showAlertDialog(
                                activity,
                                error.message,
                                -2,
                                StringResolver.getLabel(2131953610, 2131953611),
                                ViewClickHandler(2, f, error)
                            )
                        }
                    }

                    105 -> {
                        // A retry reruns the whole submission, including account resolution.
                        f.showNoConnectionDialog { f.submitEnrollment() }
                    }

                    401 -> {
                        AppContextHolder.showSessionExpiredDialog(f.requireActivity())
                    }

                    else -> {
                        f.view?.let { view ->
                            AppUtils.showSnackbar(
                                view,
                                error.message,
                                -1,
                                f.getString(2131956338)
                            )
                        }
                    }
                }

            }
        }
    }
}
