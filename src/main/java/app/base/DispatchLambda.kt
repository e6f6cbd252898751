/*
 * Builds and returns one object per invoke call, chosen by the integer kind and usually built
 * around target. Most branches cast target and wrap it in a handler, presenter, client or request
 * object, passing a fixed integer where the constructor takes one. Two branches do more work. One
 * checks the thread and transaction state, then compiles a SQL statement on the writable database.
 * The other checks location permissions before building a payment-location adapter delegate. A
 * target of the wrong type for its kind throws ClassCastException only when invoke runs.
 */
package app.base

import analytics.AnalyticsCallback
import analytics.AnalyticsHelper
import app.account.AutoPayFragment
import app.account.ScreenEventHandler
import app.account.password.MarketingPreferencesFragment
import app.analytics.TicketAnalytics
import app.attachment.ui.AttachmentActionHandler
import app.attachment.ui.AttachmentSection
import app.attachment.ui.CheckedChangeDispatcher
import app.attachment.ui.ContactUsFragment
import app.attachment.ui.ContactUsFragment2
import app.bridge2.MessageBridge
import app.callbacks.ModuleActionHandler
import app.callbacks.PaymentLocationListBottomSheetFragment
import app.main.BrowserWebViewClient
import app.common.TermsViewModel
import app.dashboard.DashboardNotificationClient
import app.dispatch2.CallbackDispatcher
import app.prirorel.PriroRelPresenter
import app.forgotusername.ForgotUsernameViewModel
import app.help.TaskRunnable
import app.messages2.MessageViewModel
import app.network2.BillingRequests
import app.payment.viewmodel.BillingHistoryViewModel
import app.payment.viewmodel.PaymentLocationViewModel
import app.payment.viewmodel.TextToPayViewModel
import app.modules.PaymentLocationAdapterDelegate
import app.permissions.PermissionConstants
import app.twofactor.TwoFactorViewModel
import app.sqlite.TwoFactorApi
import app.util.UiHelper
import audit.AuditLogger
import billing.extension.PaymentArrangementFragment
import billing.extension.SelectExtensionFragment
import billing.history.DateChangeListener
import billing.history.HistoryDateRangeDialogFragment
import chooser.ui.OptionSelectionListener
import contactus.FaqModulesFragment
import com.pelnelio.scm.module.chat_view.ChatActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import kotlin.jvm.internal.Lambda

// Lazily creates the value selected by kind for the given target.
class DispatchLambda(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Nothing is cached here, so each call constructs a new result; calling twice yields two
     * separate objects.
     */
    override fun invoke(): Any? {
        // Kinds with no branch of their own (2, 4, 5 and 18) fall to the else branch, which
        // expects a FaqModulesFragment.
        when (kind) {
            1 -> return LocationResultListener(target as BaseMapFragment<*>)
            // Kinds 3 and 9 both build a ScreenEventHandler, told apart by the integer passed with
            // the fragment.
            3 -> return ScreenEventHandler(target as AutoPayFragment, 0)
            6 -> return DateChangeListener((target as HistoryDateRangeDialogFragment), 0)
            7 -> return PriroRelPresenter((target as ForgotUsernameViewModel))
            8 -> return OptionSelectionListener((target as SelectExtensionFragment), 1)
            9 -> return ScreenEventHandler(target as PaymentArrangementFragment, 1)
            // Each call returns a new iterator that starts at the beginning of the Iterable.
            10 -> return (target as Iterable<*>).iterator()
            11 -> {
                // The statement key supplies the SQL to compile, and the statement's source must
                // be a DatabaseHolder, or the cast throws.
                val statement = target as net.SharedStatementClient
                val query = statement.getStatementKey()
                val database = statement.source as net.DatabaseHolder
                // These two database checks run before the query is compiled, and that order is
                // kept as shown.
                database.assertNotMainThread()
                database.assertNotSuspendingTransaction()
                // Going through writableDatabase opens the helper's database if needed before
                // compiling the statement.
                return database.openHelper.writableDatabase.compileStatement(query)
            }
            12 -> {
                val fragment = target as PaymentLocationListBottomSheetFragment
                // The adapter is a CallbackDispatcher pointing back at this fragment with kind 15.
                val adapter = CallbackDispatcher(fragment, 15)
                val store = fragment.selectedLocation
                val activity = fragment.requireActivity()
                val permissions = PermissionConstants.LOCATION_PERMISSIONS
                // Only true when every listed permission is already granted.
                var allGranted = true
                var i = 0
                // Only the first two entries of LOCATION_PERMISSIONS are checked;
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted, and the first
                // other result sets allGranted false and ends the loop.
                while (i < 2) {
                    val perm = permissions[i]
                    if (activity.checkSelfPermission(perm) != 0) {
                        allGranted = false
                        break
                    }
                    i++
                }
                return PaymentLocationAdapterDelegate(adapter, store, allGranted)
            }
            // Kinds 13 and 24 both build a DashboardNotificationClient, from a MessageBridge and a
            // MessageViewModel respectively.
            13 -> return DashboardNotificationClient((target as MessageBridge))
            // Kinds 14 to 16 build BillingRequests from three different view models.
            14 -> return BillingRequests((target as BillingHistoryViewModel))
            15 -> return BillingRequests((target as PaymentLocationViewModel))
            16 -> return BillingRequests((target as TextToPayViewModel))
            17 -> return TaskRunnable((target as SplashActivity), 9)
            19 -> return AttachmentActionHandler((target as ContactUsFragment2), 0)
            20 -> return AttachmentActionHandler((target as ContactUsFragment), 2)
            21 -> return AttachmentActionHandler(target as AttachmentSection, 3)
            22 -> return BrowserWebViewClient((target as ChatActivity), 2)
            23 -> {
                val vm = target as TermsViewModel
                // Kinds 23 and 27 both build TicketAnalytics, from a TermsViewModel and an
                // AuditLogger respectively.
                return TicketAnalytics(vm)
            }
            24 -> return DashboardNotificationClient((target as MessageViewModel))
            25 -> {
                // The cast only checks the target's type, and a wrong target throws
                // ClassCastException; the AnalyticsHelper is then built without it.
                target as AnalyticsCallback
                return AnalyticsHelper()
            }
            26 -> return CheckedChangeDispatcher(target as MarketingPreferencesFragment, 4)
            27 -> {
                val vm = target as AuditLogger
                return TicketAnalytics(vm)
            }
            28 -> return TwoFactorApi((target as TwoFactorViewModel))
            else -> return ModuleActionHandler((target as FaqModulesFragment), 2)
        }
    }
}
