package app.account

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.account2.AddressDetails
import app.account4.AccountFragment
import app.account4.AccountInfoFragment
import app.attachment.ui.NotificationInboxFragment
import app.base.BaseFragment
import app.banner2.DashboardFragment
import app.billing.home.ModuleData2
import app.billing.module.CurrentBillModule
import app.callback.EnergyTipsFragment
import app.notifications.NotificationPreferencesFragment2
import app.payment.PaymentConstants
import app.payment.PaymentMethod
import app.result.EventObserver
import app.result.SCMEvent
import app.util.AppUtils
import app.util.SessionManager
import billing.extension.PaymentArrangementFragment
import billing.payment.CurrentBillFragment
import payment.method.ui.PaymentBaseActivity
import payment.method.ui.PaymentInfoFragment
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.payment_method.view.PaymentMethodActivity
import model2.EfficiencyProgramData
import app.util5.SelectedAccountHolder

/**
 * Forwards events to the screen in [target]; [eventCase] picks which screen it is.
 */
class ScreenEventHandler(val target: Any, val eventCase: Int) : EventObserver() {
    /**
     * Dispatches on eventCase, not on the event. Each branch casts target to one concrete screen
     * type, so a mismatched target and eventCase pair throws ClassCastException at the first cast.
     * Most branches also filter on event.subject and ignore any other subject.
     */
    override fun onEvent(event: SCMEvent) {
        when (eventCase) {
            // Case 0 reacts to every event, whatever its subject, by telling the fragment its data
            // has loaded.
            0 -> {
                val fragment = target as BaseFragment
                fragment.onDataLoaded()
            }

            1 -> {
                // Either subject 8 or 9 triggers a fresh eligibility check; other subjects do
                // nothing.
                if (event.subject == 8 || event.subject == 9) {
                    val fragment = target as PaymentArrangementFragment
                    fragment.checkPaymentExtensionEligibility()
                }
            }

            2 -> {
                if (event.subject == 5) {
                    val fragment = target as NotificationInboxFragment
                    // selectedPosition is reset to -1 before the current notification type is
                    // selected again, so the reselection does not start from the previously
                    // selected position.
                    fragment.selectedPosition = -1
                    fragment.selectNotificationType(fragment.selectedNotificationType)
                }
            }

            3 -> {
                // Subject 22 carries either an AddressDetails payload, which is applied locally,
                // or anything else, which makes the screen reload accounts from the API.
                if (22 == event.subject) {
                    val addressDetails = event.data
                    val fragment = target as AccountInfoFragment
                    if (addressDetails is AddressDetails) {
                        // Only the mailing address is replaced, formatted by AppUtils. If
                        // serviceAddress is null, this assignment and the holder update are both
                        // skipped, but the detail items are still rebuilt and shown.
                        fragment.serviceAddress?.mailingAddress =
                            AppUtils.formatAddress(addressDetails.address)
                        fragment.serviceAddress?.let {
                            SelectedAccountHolder.setSelectedAccount(it)
                        }
                        fragment.showItems(fragment.buildDetailItems())
                    } else {
                        // Without login data the branch returns early, and neither the refresh nor
                        // the account fetch runs. Otherwise the fragment refreshes and the
                        // accounts for login.userId are requested again.
                        val login = SessionManager.getLoginData() ?: return
                        fragment.refreshAccount()
                        fragment.billingViewModel.accountApi.callGetAccounts(login.userId)
                    }
                }
            }

            4 -> {
                // Only subject 4 makes the account screen fetch its addresses again.
                if (event.subject == 4) {
                    (target as AccountFragment).fetchAccountAddresses()
                }
            }

            5 -> {
                // Case 5 runs for every event and recomputes sendEnabled from the fragment's
                // current preference settings.
                val f = target as NotificationPreferencesFragment2
                // Each preference group is looked up by its key. A null settings object, a null
                // options list or a missing key gives null, and that group then counts as
                // disabled.
                val billAndPayment = f.preferenceSettings
                    ?.options?.firstOrNull { it.key == "BillingAndPayments" }

                val outageAndLeaks = f.preferenceSettings
                    ?.options?.firstOrNull { it.key == "OutageAndGasLeaks" }

                val contactOption = f.preferenceSettings
                    ?.options?.firstOrNull { it.key == "ContactUs" }

                val serviceOrder = f.preferenceSettings
                    ?.options?.firstOrNull { it.key == "ServiceOrder" }

                val highUsage = f.preferenceSettings
                    ?.options?.firstOrNull { it.key == "HighUsage" }

                val program = f.preferenceSettings
                    ?.options?.firstOrNull { it.key == "ProgramAndRecommendations" }

                // A group counts as enabled when at least one of its contacts has emailStatus or
                // smsStatus equal to 2. Null contacts or no matching contact gives false.
                val isBillEnabled = billAndPayment?.contacts?.firstOrNull {
                    it.emailStatus == 2 || it.smsStatus == 2
                } != null

                val isOutageEnabled = outageAndLeaks?.contacts?.firstOrNull {
                    it.emailStatus == 2 || it.smsStatus == 2
                } != null

                val isContactEnabled = contactOption?.contacts?.firstOrNull {
                    it.emailStatus == 2 || it.smsStatus == 2
                } != null

                val isServiceOrderEnabled = serviceOrder?.contacts?.firstOrNull {
                    it.emailStatus == 2 || it.smsStatus == 2
                } != null

                val isHighUsageEnabled = highUsage?.contacts?.firstOrNull {
                    it.emailStatus == 2 || it.smsStatus == 2
                } != null

                val isProgramEnabled = program?.contacts?.firstOrNull {
                    it.emailStatus == 2 || it.smsStatus == 2
                } != null

                // sendEnabled is true if any one of the six groups is enabled. For example, a
                // single HighUsage contact with smsStatus 2 is enough, even when every other group
                // has none.
                f.sendEnabled = isBillEnabled || isOutageEnabled || isContactEnabled ||
                        isServiceOrderEnabled || isHighUsageEnabled || isProgramEnabled
            }

            6 -> {
                // Subject 23 either updates one tip in place, when data is EfficiencyProgramData,
                // or otherwise only sends tip type analytics.
                if (23 == event.subject) {
                    val data = event.data
                    val f = target as EnergyTipsFragment
                    if (data is EfficiencyProgramData) {
                        val position =
                            f.tips.indexOfFirst { it.programId == data.programId }
                        if (position != -1) {
                            f.tips[position].enrolled = data.enrolled
                            f.tips[position].enrollmentDate = data.enrollmentDate
                            f.tips[position].status = data.status
                            f.tips[position].likeCount = data.likeCount
                            f.tips[position].liked = data.liked
                            // Only the changed row is redrawn. binding must be non-null here, or
                            // the !! throws.
                            f.binding!!.recyclerView.adapter?.notifyItemChanged(position)
                        }
                        // Returning here limits the analytics call below to subject 23 events that
                        // carry no program payload.
                        return
                    }
                    f.sendTipTypeAnalytics()
                }
            }

            7 -> {
                if (event.subject == 16) {
                    // The global instance must be set at this point
                    GlobalAccess.instance!!
                    // In cases 7 to 9, subject 16 expects a PaymentMethod in event.data; the
                    // unchecked cast throws on any other payload.
                    val paymentMethod = event.data as PaymentMethod
                    val appView = PaymentConstants.paymentMethods
                    val answerIntent = app.common2.BundleUtils.createResultIntent(paymentMethod)
                    val activity = target as PaymentBaseActivity
                    // The result intent built from the payment method is set with RESULT_OK, but
                    // this branch does not finish the activity.
                    activity.setResult(Activity.RESULT_OK, answerIntent)
                }
            }

            8 -> {
                if (event.subject == 16) {
                    // The global instance must be set at this point
                    GlobalAccess.instance!!
                    val paymentMethod = event.data as PaymentMethod
                    val fragment = target as PaymentInfoFragment
                    // This branch performs no refresh itself; it only sets the flag on the
                    // fragment.
                    fragment.pendingRefresh = true
                }
            }

            9 -> {
                if (event.subject == 16) {
                    // The global instance must be set at this point
                    GlobalAccess.instance!!
                    val paymentMethod = event.data as PaymentMethod
                    val activity = target as PaymentMethodActivity
                    // Unlike case 7, this branch hands the payment method to the activity's own
                    // finishWithPaymentMethod.
                    activity.finishWithPaymentMethod(paymentMethod)
                }
            }

            10 -> {
                val f = target as DashboardFragment
                // Subject 13 removes the module passed as data. indexOf uses ModuleData2 equality,
                // so only the first equal item is removed.
                if (event.subject == 13) {
                    val removingItem = event.data
                    if (removingItem is ModuleData2) {
                        val position = f.items.indexOf(removingItem)
                        if (position != -1) {
                            // The item leaves the backing list before notifyItemRemoved, so the
                            // adapter's count matches the reported position.
                            f.items.removeAt(position)
                            (f.binding!!.recyclerView as RecyclerView).adapter?.notifyItemRemoved(position)
                        }
                    }
                }
            }

            11 -> {
                if (6 == event.subject) {
                    // Subject 6 logs a Billing "Make A Payment" event keyed by a freshly generated
                    // session id, then asks the fragment to load its bill data.
                    val analyticsKey = SessionManager.generateSessionId()
                    BaseFragment.trackEvent(
                        target as CurrentBillFragment,
                        "Billing",
                        "Make A Payment",
                        "",
                        "Navigating to Current Bill",
                        analyticsKey
                    )
                    val subSectionKey = SessionManager.generateSessionId()
                    val f = target as CurrentBillFragment
                    f.getBillData()
                }
            }

            else -> {
                (target as CurrentBillModule).updateItems()
            }
        }
    }


}
