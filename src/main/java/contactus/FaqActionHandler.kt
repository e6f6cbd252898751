/*
 * Handles results that FaqModulesFragment observes, with kind choosing the branch. Kind 0 takes a
 * list of modules and posts it to the list view. Any other kind takes ApiErrorDetails and picks a
 * reaction. Both branches return without action when the Resource data is null, and otherwise
 * dismiss the fragment's dialog first.
 */
package contactus

import com.pelnelio.scm.R
import api.request.DialogBuilder
import app.account.password.DispatchClickListener
import app.base.UiActionRunnable
import app.binding.ActionHandler
import app.dashboard.ui.TaskDispatcher
import app.error2.ApiErrorDetails
import app.helpers.DialogHelper
import app.helpers.NavigationHelper
import app.result.Resource
import app.util.FormDataUtils
import app.util.SupportLinks
import app.util.UiHelper
import com.google.android.material.snackbar.Snackbar
import kotlin.jvm.functions.Function1

class FaqActionHandler(
    val fragment: FaqModulesFragment,
    val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(p: Any?) {
        val r = p as Resource<*>
        val b = fragment
        when (kind) {
            0 -> {
                val list = r.data as ArrayList<*>? ?: return
                b.dismissDialog()
                val bind = b.binding!!
                // Posting defers the list update to the view's message queue. binding!! requires
                // the fragment's view to still exist when this branch runs.
                bind.listView.post(UiActionRunnable(bind, b, list))
                return
            }

            else -> {
                val err = r.data as ApiErrorDetails? ?: return
                b.dismissDialog()
                // Status 102 or 103 shows an indefinite snackbar whose action is a
                // DispatchClickListener, and 105 opens the no-connection dialog with an
                // ActionHandler. Any other code falls through to the checks below.
                when (err.statusCode) {
                    102, 103 -> {
                        b.activity?.let {
                            UiHelper.showActivitySnackbar(
                                it,
                                err.message,
                                Snackbar.LENGTH_INDEFINITE,
                                b.formatResourceStrings(R.string.location_result_action_title, R.string.no_electric_accounts_default),
                                DispatchClickListener(err, b, 5)
                            )
                        }
                        return
                    }

                    105 -> {
                        b.showNoConnectionDialog(ActionHandler(12, err, b))
                        return
                    }
                }

                // A dialog is shown for any error not tagged GET_FAQ, and for a GET_FAQ error
                // whose message matches the faq_listeners text. Any other GET_FAQ error opens the
                // help URL and closes the activity.
                if (err.tag != "GET_FAQ" || err.message == b.formatResourceStrings(R.string.faq_listeners, R.string.faq_listeners_default)) {
                    val builder = DialogBuilder()
                    builder.iconText = FormDataUtils.getResourceString(R.string.payment_extension_event_set_payment_extension)
                    builder.iconColor = b.requireContext().getColor(R.color.dialog_icon_color)
                    builder.showIcon = true
                    builder.title = b.formatResourceStrings(R.string.result_builder_header, R.string.result_builder_header_default)
                    builder.setMessage(err.message)
                    val bundle = builder.build()
                    DialogHelper.showDialog(b.childFragmentManager, bundle, TaskDispatcher(b, 16))
                    return
                }

                // Read before openBrowser runs, so finish targets the activity that was attached
                // when handling began. Both calls are skipped when there is no context or
                // activity.
                val activity = b.activity
                if (b.context != null) {
                    NavigationHelper.openBrowser(
                        b.requireActivity(),
                        SupportLinks.helpUrl,
                        b.formatResourceStrings(R.string.faq_open_browser_help_url, R.string.faq_open_browser_help_url_default),
                    )
                }

                activity?.finish()
            }
        }
    }
}
