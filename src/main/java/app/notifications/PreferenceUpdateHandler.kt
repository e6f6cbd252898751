/*
 * Routes the results of loading and saving notification preferences back into
 * NotificationPreferencesFragment, acting as a one-argument callback. The kind fixed at
 * construction decides how the argument is cast and handled: 0 for the loaded preference list, 1
 * for the save result, and anything else for an error. Each branch first unwraps the Resource
 * through getContentIfNotHandled and returns at once when that yields null. Otherwise it hides the
 * fragment's progress before updating state or views.
 */
package app.notifications

import com.pelnelio.scm.R

import app.account.password.DispatchClickListener
import app.alert.model.PreferenceItem
import app.base.BaseActivity
import app.billing.budget.ActionHandler
import app.binding.TaggedHolder
import app.error2.ApiErrorDetails
import app.result.Resource
import app.util.UiHelper

internal class PreferenceUpdateHandler(
    private val fragment: NotificationPreferencesFragment,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?): Unit {
        // kind selects which observed stream this handler serves
        when (kind) {
            // Both fragment lists are rebuilt from scratch. tabItems takes the whole loaded list,
            // and channelTypes takes only the options of the tab whose key equals categoryId.
            // populateViews runs last so it sees both lists filled.
            0 -> {
                val items =
                    (p1 as Resource<List<PreferenceItem>>).getContentIfNotHandled()
                        ?: return
                fragment.hideProgress()
                fragment.tabItems.clear()
                fragment.tabItems.addAll(items)
                fragment.channelTypes.clear()
                val findTab = fragment.tabItems.find { it.key == fragment.categoryId }
                // If no tab key matches categoryId (for example categoryId "HighUsage" with no
                // such tab), channelTypes stays empty rather than keeping the old options.
                val contactsOptions = findTab?.options ?: arrayListOf()
                fragment.channelTypes.addAll(contactsOptions)
                fragment.populateViews()
            }
            1 -> {
                val updated =
                    (p1 as Resource<Boolean>).getContentIfNotHandled()
                        ?: return
                fragment.hideProgress()
                // The success event is tracked and the push-token call made for every unwrapped
                // save result, including false, because the check on updated comes after.
                NotificationPreferencesFragment.trackEvent(
                    fragment,
                    "Edit Notification Preferences",
                    "notification preferences has been updated successfully"
                )
                if (fragment.activity is BaseActivity)
                    (fragment.activity as BaseActivity).unregisterPushToken()
                // Only a true result disables the header button and shows the confirmation
                // snackbar. A false result ends here with the progress hidden and nothing shown.
                if (updated) {
                    // The binding is force-unwrapped, so this throws if the fragment's view
                    // binding is null when the result arrives.
                    fragment.binding!!.headerBinding.button.isClickable = false
                    UiHelper.showFragmentSnackbar(
                        fragment.requireActivity(),
                        fragment.formatResourceStrings(
                            R.string.home_usage_success_message_title_txt,
                            R.string.home_usage_success_message_content_txt
                        ),
                        0,
                        fragment.getString(R.string.notification_preferences_note_icon),
                        listener = ActionHandler(fragment, 6),
                        yOffset = 1
                    )
                }
            }
            else -> {
                val error =
                    (p1 as Resource<ApiErrorDetails>).getContentIfNotHandled()
                        ?: return
                fragment.hideProgress()
                // The failure event is tracked only for errors tagged UPDATE_PREFERENCE; errors
                // from loading are shown but not tracked.
                if (error.tag == "UPDATE_PREFERENCE")
                    NotificationPreferencesFragment.trackEvent(
                        fragment,
                        "Edit Notification Preferences Failed",
                        "Notification Preferences update failed"
                    )

                // The status code picks the presentation. 102 and 103 share one branch, 105 gets
                // the no-connection dialog, and every other code falls through to an alert.
                when (error.statusCode) {
                    102,
                    103 -> {
                        // Nothing is shown when the fragment has no activity.
                        fragment.activity?.let {
                            // A load failure (GET_PREFERENCE) gets a snackbar with an action
                            // handled by DispatchClickListener. Any other tag with these codes
                            // goes to showErrorMessage instead.
                            if (error.tag == "GET_PREFERENCE")
                                UiHelper.showSnackbar(
                                    it,
                                    error.message,
                                    -2,
                                    fragment.formatResourceStrings(2131953610, 2131953611),
                                    DispatchClickListener(7, fragment, error)
                                )
                            else fragment.showErrorMessage(error)
                        }
                    }
                    105 -> fragment.showNoConnectionDialog(
                        TaggedHolder(12, fragment, error)
                    )
                    else -> {
                        // For other codes only update failures raise an alert, and its text
                        // depends on whether categoryId is "HighUsage". Load failures with these
                        // codes show nothing beyond the hidden progress.
                        if (error.tag == "UPDATE_PREFERENCE")
                            UiHelper.showAlertDialog(
                                message = if (fragment.categoryId == "HighUsage") fragment.formatResourceStrings(
                                    2131952224,
                                    2131952225
                                )
                                else fragment.formatResourceStrings(
                                    2131952155,
                                    2131952156
                                ),
                                fragment.requireActivity()
                            )
                    }
                }
            }
        }
    }
}
