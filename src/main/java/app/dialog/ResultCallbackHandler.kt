/*
 * Receives results of the feedback screen's requests, with kind choosing the branch: 0 takes
 * loaded categories, 1 takes a string that becomes the message and starts submission, 2 reports a
 * finished submission, and any other kind shows error details. Branches that read data act only
 * when it is non-null, so a null result leaves the owner's dialog open and its state unchanged.
 */
package app.dialog

import app.account.password.ActivityClickListener
import app.util.UiHelper
import app.result.Resource
import com.pelnelio.scm.application.chooser.OptionItemImpl
import feedback.FeedbackCategory
import app.error2.ApiErrorDetails

class ResultCallbackHandler(val owner: FeedbackFragment, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val data = (arg as Resource<List<FeedbackCategory>>).data()
                data?.let {
                    this.owner.dismissDialog()
                    // Categories are stored and each one is appended to pendingItems as an option
                    // built from its id and name, for the picker ActionClickListener opens.
                    this.owner.categories = it
                    it.forEach { category ->
                        val item = OptionItemImpl(category.id, category.name, null, null, 12)
                        this.owner.pendingItems.add(item)
                    }
                }
            }
            1 -> {
                val data = (arg as Resource<String>).data()
                data?.let {
                    this.owner.dismissDialog()
                    this.owner.message = it
                    // Submission runs only after the message is stored on the owner it is given.
                    FeedbackFragment.submitFeedback(this.owner)
                }
            }
            2 -> {
                val resource = (arg as Resource<Void>)
                // Dismissed regardless of data; the success alert is skipped if the fragment has
                // no activity.
                this.owner.dismissDialog()
                this.owner.activity?.let {
                    UiHelper.showAlertDialog(
                        "Feedback is submitted successfully.",
                        it,
                        null,
                        false,
                        0,
                        null,
                        ActivityClickListener(it, 1),
                        null,
                        null,
                        false,
                        0,
                        null,
                        null,
                        131004
                    )
                }
            }
            else -> {
                val data = (arg as Resource<ApiErrorDetails>).data()
                data?.let {
                    this.owner.dismissDialog()
                    UiHelper.showAlertDialog(it.message, this.owner.requireActivity(), null, false, 0, null, null, null, null, false, 0, null, null, 131068)
                }
            }
        }
    }
}
