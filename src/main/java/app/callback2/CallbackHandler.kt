/*
 * Routes callbacks from several unrelated listener interfaces to one target object fixed at
 * construction. Each override casts `target` to the type it expects, so a handler must be built
 * with a target that matches the callbacks it will receive; any other pairing throws
 * `ClassCastException`. Where one interface serves two screens, `kind` picks the branch: 3 means
 * the guest enrollment form, and any other value means the bank account form. The bank form's
 * submit path reads and fills the shared `SelectedAccountHolder.account`, so the first submit can
 * set the account that later screens see.
 */
package app.callback2

import android.location.Location
import android.os.RemoteException
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.common.api.internal.k_2
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.TaskCompletionSource
import com.pelnelio.scm.application.widget.SCMButton
import app.account2.CustomerAccount
import app.payment.AchType
import app.payment.BankDetails
import app.payment.PaymentConstants
import app.payment.PaymentMethod
import app.common.ErrorListener
import app.common.FormResultListener
import app.util.AppUtils
import app.util.ResponseListener
import app.util.SessionManager
import app.util.UserSession
import app.util.ViewUtils
import app.account.guest.GuestUserFragment2
import app.analytics.trackEvent
import app.banner2.DashboardFragment
import app.action.ActionListener
import app.click.ClickListener
import app.item.ItemListener
import app.result.ResultEvent
import app.result.ResultStatus
import app.util5.SelectedAccountHolder
import app.viewmodel.ViewModelHolder
import billing.payment.BillingFragment2
import payment.method.ui.BankAccountFragment
import payment.method.ui.PaymentInfoFragment
import ui.decoration.SpacingItemDecoration
import java.util.HashMap
import java.util.concurrent.TimeUnit
import com.pelnelio.scm.R

/**
 * Only `kind` and `target` are stored. Every other constructor argument is used just to pick an
 * overload and is then dropped.
 */
class CallbackHandler private constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : m.x_2, ActionListener, ClickListener, FormResultListener,
    t4.c_2, k_2, ItemListener, ResponseListener, ErrorListener {
    /**
     * Same as the primary constructor with the arguments swapped, so callers can pass the target
     * first.
     */
    constructor(target: Any?, kind: Int) : this(kind, target)
    /**
     * The group is not kept; only `target` and `kind` reach the primary constructor.
     */
    constructor(group: ViewGroup?, target: Any?, kind: Int) : this(kind, target)

    /**
     * The view is not kept; only `target` and `kind` reach the primary constructor.
     */
    constructor(target: Any?, view: View?, kind: Int) : this(kind, target)

    /** The toolbar title layout (kind 11, ToolbarTitleFragment): the group is dropped, the title kept. */
    constructor(group: ViewGroup, title: View, kind: Int) : this(kind, title)

    /** The toolbar title (kind 11). */
    val tvTitle: View get() = target as View

    /** The usage screen's tabs (kind 13: UsageTabsFragment's binding holds its TabLayout). */
    val tlUsage: com.google.android.material.tabs.TabLayout get() = target as com.google.android.material.tabs.TabLayout

    /**
     * Kind 17 gets a fresh empty `LinkedHashSet` as its target. Every other kind gets the value
     * returned by `vb.l_2` with a `TimeUnit.MINUTES` unit.
     */
    constructor(kind: Int) : this(
        kind,
        when (kind) {
            17 -> LinkedHashSet<Any>()
            else -> vb.l_2(ub.d_2.h, TimeUnit.MINUTES)
        }
    )

    /** The form passed its check (DialogBuilder's validator): it is submitted. */
    override fun onSelectionChanged(selectedList: ArrayList<*>) = submitForm(selectedList)

    /** The form failed its check: the first field in error is scrolled to. */
    override fun onListChanged(updatedList: ArrayList<*>) = scrollToInvalidField(updatedList)

    // No-op.
    private fun handleList(list: ArrayList<*>?) {}

    /**
     * On menu close, a menu of type `m.E_2` first has `c(false)` applied through `Q.k()`. The call
     * is then forwarded to the target's `e` listener, and is dropped when `e` is null.
     */
    override fun a(menu: m.m_2?, allMenusAreClosing: Boolean) {
        if (menu is m.E_2) {
            menu.Q.k().c(false)
        }
        (target as n.j).e?.a(menu, allMenusAreClosing)
    }

    /**
     * Makes a call through the delegate with code 3 and parses the reply with `B3.x_2.CREATOR`.
     * The reply is recycled only after the parsed value has been read out. A `RemoteException` is
     * rethrown wrapped in `B3.q`, so callers never see the checked remote exception.
     */
    fun getVisibleRegion(): B3.x_2 {
        try {
            val delegate: A4.a_2 = target as A3.c_2
            val reply = delegate.N(delegate.O(), 3)
            val region = u3.o_2.a(reply, B3.x_2.CREATOR) as B3.x_2
            reply.recycle()
            return region
        } catch (e: RemoteException) {
            throw B3.q(e)
        }
    }

    override fun onResponse(
        module: String?,
        screen: String?,
        action: String?,
        actionNotes: String,
        eventType: Int,
        customAttributes: HashMap<Any?, Any?>
    ) {
        // A new session id is generated on every call, so each tracked event carries its own id.
        val sessionId = SessionManager.generateSessionId()
        (target as DashboardFragment).trackEvent(module, screen, action, actionNotes, sessionId, eventType, customAttributes)
    }

    /**
     * Kind 3 ignores validation failures. The bank form re-enables its Next button so the user can
     * submit again, then scrolls to at most one field.
     */
    override fun scrollToInvalidField(list: ArrayList<*>?) {
        when (kind) {
            3 -> {
                // Nothing to scroll for this form.
            }
            else -> {
                val fragment = target as BankAccountFragment
                val nextButton: SCMButton = fragment.binding!!.layoutButtons.btnNext
                AppUtils.enable(nextButton)
                val scrollView = fragment.binding!!.root
                // Scroll to the first field that currently shows an error.
                when {
                    fragment.emailField?.inputLayout?.A?.q == true -> scrollView.v(4, 0)
                    fragment.phoneField?.inputLayout?.A?.q == true -> scrollView.v(6, 0)
                    fragment.accountHolderField?.inputLayout?.A?.q == true -> scrollView.v(1, 0)
                    fragment.bankNameField?.inputLayout?.A?.q == true -> scrollView.v(2, 0)
                    fragment.nicknameField?.inputLayout?.A?.q == true -> scrollView.v(0, 0)
                    fragment.confirmEmailField?.inputLayout?.A?.q == true -> scrollView.v(5, 0)
                }
            }
        }
    }

    /**
     * Completes the pending task with the newest location, then unregisters the listener. For 3
     * locations it delivers index 2; for none it delivers null. `trySetResult` does not throw if
     * the task was already completed.
     */
    override fun g(listener: Any?) {
        val holder = listener as t3.e_2
        val locations = (target as LocationResult).a
        val size = locations.size
        // Deliver the most recent location, if any.
        val lastLocation: Location? = if (size == 0) null else locations[size - 1] as Location
        holder.a.trySetResult(lastLocation)
        try {
            val client = holder.b
            Y2.E_2.g("GetCurrentLocation", "Listener type must not be empty")
            client.B(com.google.android.gms.common.api.internal.j(holder), false, TaskCompletionSource())
        } catch (_: RemoteException) {
            // The result is already delivered; failing to unregister is ignored.
        }
    }

    /**
     * The list is cleared and the adapter reset before the view is set up again. The spacing
     * decoration is added only when none exists, so repeated loads do not stack extra spacing.
     * Only after that are the list refreshed and the profiles fetched.
     */
    override fun onListLoaded(result: List<*>) {
        val fragment = target as PaymentInfoFragment
        fragment.clearListItems()
        fragment.resetAdapter()
        val recyclerView = fragment.listBinding!!.listView
        recyclerView.setLayoutManager(LinearLayoutManager(1))
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.i(SpacingItemDecoration(C0.a_2.g(R.dimen.grid_vertical_spacing).toInt(), 1))
        }
        fragment.refreshList()
        fragment.fetchPaymentProfiles()
    }

    /**
     * Returns false for the presenter's own `c` menu. Otherwise it asserts that the menu's `R` is
     * non-null, which throws if it is null, and defers to the presenter's `e` listener. The result
     * is false when `e` is null.
     */
    override fun m(menu: m.m_2?): Boolean {
        val presenter = target as n.j
        if (menu === presenter.c) {
            return false
        }
        (menu as m.E_2).R!!
        return presenter.e?.m(menu) ?: false
    }

    /**
     * Does nothing once the fragment is detached and `activity` is null.
     */
    override fun closeActivity() {
        (target as BillingFragment2).activity?.finish()
    }

    override fun postItems(list: ArrayList<*>?) {
        (target as ViewModelHolder).liveData.i(ResultEvent(ResultStatus.SUCCESS, list))
    }

    /**
     * The exception is ignored. Observers receive a SUCCESS event with an empty list rather than
     * an error.
     */
    override fun postEmptyList(exception: NullPointerException?) {
        (target as ViewModelHolder).liveData.i(
            ResultEvent(
                ResultStatus.SUCCESS,
                ArrayList<Any>()
            )
        )
    }

    override fun submitForm(formData: ArrayList<*>?) {
        when (kind) {
            3 -> {
                val fragment = target as GuestUserFragment2
                // Enrollment proceeds only with the terms box checked where the form shows it (the
                // edit form; the invite form hides it); otherwise a snackbar is shown, and only
                // when the fragment's view still exists.
                if (fragment.binding!!.chkTerms.isChecked || fragment.binding!!.layoutAgreement.visibility != android.view.View.VISIBLE) {
                    // An existing enrollment is updated; otherwise a new enrollment is submitted.
                    if (fragment.enrollment != null) {
                        fragment.updateEnrollment()
                    } else {
                        fragment.submitEnrollment()
                    }
                } else {
                    val view = fragment.view
                    if (view != null) {
                        ViewUtils.showSnackbar(
                            view,
                            fragment.getLabel(2131951996, 2131951997),
                            -1,
                            fragment.getString(2131956315),
                            0,
                            null,
                            null,
                            2
                        )
                    }
                }
            }
            else -> {
                // A missing payment method is created as "BANK" first, so the null checks below
                // pass on a first submit.
                val fragment = target as BankAccountFragment
                if (fragment.paymentMethod == null) {
                    fragment.paymentMethod = PaymentMethod("BANK")
                }
                val accountRequest = fragment.paymentMethod
                if (accountRequest != null) {
                    // Load the selected account once, preferring the default one.
                    if (SelectedAccountHolder.account == null) {
                        val accounts = C0.a_2.j(2, null, Za.X_2.b) as List<*>
                        // Takes the first account marked as default, or else whatever `Ga.g_2.J`
                        // returns for the list. With no account available, the fields below get
                        // "".
                        SelectedAccountHolder.account =
                            accounts.firstOrNull { (it as CustomerAccount).isDefaultAccount() } as CustomerAccount?
                                ?: Ga.g_2.J(accounts) as CustomerAccount?
                    }
                    accountRequest.utilityAccountNumber =
                        SelectedAccountHolder.account?.utilityAccountNumber() ?: ""
                }
                val customerRequest = fragment.paymentMethod
                if (customerRequest != null) {
                    // Runs again only if the block above left the account null. The customer
                    // number comes from the same cached account.
                    if (SelectedAccountHolder.account == null) {
                        val accounts = C0.a_2.j(2, null, Za.X_2.b) as List<*>
                        SelectedAccountHolder.account =
                            accounts.firstOrNull { (it as CustomerAccount).isDefaultAccount() } as CustomerAccount?
                                ?: Ga.g_2.J(accounts) as CustomerAccount?
                    }
                    customerRequest.customerNumber = SelectedAccountHolder.account?.customerNumber() ?: ""
                }
                fragment.paymentMethod?.accountHolderName =
                    fragment.accountHolderField?.editText?.text.toString()
                fragment.paymentMethod?.nickname = fragment.nicknameField?.editText?.text.toString()
                fragment.paymentMethod?.email = fragment.emailField?.editText?.text.toString()
                // The notification email is copied from the same email field as the contact email.
                fragment.paymentMethod?.notificationEmail = fragment.emailField?.editText?.text.toString()
                fragment.paymentMethod?.descriptionText = fragment.descriptionField?.editText?.text.toString()

                val details = BankDetails()
                details.country = "US"
                details.street = fragment.addressField?.inputText() ?: ""
                details.city = fragment.cityField?.inputText() ?: ""
                // An empty selected state falls back to a second source. A logged-in user gets the
                // session account's state; a guest gets the validated account's address state. If
                // neither has one, the state is "".
                var state = AppUtils.emptyIfNull(fragment.selectedState?.stateCode())
                if (state.length == 0) {
                    val fallbackState: String? = if (fragment.isLoggedInUser()) {
                        UserSession.currentAccount()?.stateCode()
                    } else {
                        fragment.validatedAccount?.addressDetails()?.state
                    }
                    state = AppUtils.valueOrDefault(fallbackState, "")
                }
                details.state = state
                details.zipCode = fragment.zipCodeField?.inputText() ?: ""
                val optionId = AppUtils.emptyIfNull(fragment.accountTypeOption?.itemId())
                // Option ids "3" and "4" send no routing number and take the account number from
                // the card field. Any other id, including an empty one, uses the routing and
                // account number fields.
                if (optionId == "3" || optionId == "4") {
                    details.routingNumber = ""
                    details.accountNumber = AppUtils.emptyIfNull(fragment.cardNumberField?.inputText())
                } else {
                    details.routingNumber = AppUtils.emptyIfNull(fragment.routingNumberField?.inputText())
                    details.accountNumber = AppUtils.emptyIfNull(fragment.accountNumberField?.inputText())
                }

                val request = fragment.paymentMethod
                if (request != null) {
                    request.paymentMode = 2
                }
                if (request != null) {
                    request.bankDetails = details
                }
                if (request != null) {
                    // The method is marked default when either the default-payment box or the
                    // auto-pay box is checked.
                    request.isDefault = fragment.binding!!.chkDefaultPayment.isChecked ||
                        fragment.binding!!.chkAutoPay.isChecked
                }
                fragment.paymentMethod?.saveForFuture = fragment.binding!!.chkSavePayment.isChecked
                val typedRequest = fragment.paymentMethod
                if (typedRequest != null) {
                    // With no option selected the type value is 1. Otherwise the option id is
                    // parsed with `parseIntOrDefault`, passing 0 as its first argument.
                    val typeValue = fragment.accountTypeOption?.itemId()?.let { AppUtils.parseIntOrDefault(0, it) } ?: 1
                    typedRequest.achType = AchType.fromValue(typeValue)
                }

                // In edit mode, screen type 1 adds the method directly for launch sources 1 and 3
                // and submits it for any other source. Screen type 2 always shows progress, then
                // adds for action 3, updates for action 4 and does nothing further for any other
                // action. Any other screen type does nothing. Outside edit mode, a confirmation is
                // shown with the holder's name.
                if (fragment.isEditMode) {
                    val screenType = fragment.screenType
                    if (screenType != 1) {
                        if (screenType == 2) {
                            fragment.showProgress()
                            val actionType = fragment.actionType
                            if (actionType != 3) {
                                if (actionType == 4) {
                                    fragment.updatePaymentMethod()
                                }
                            } else {
                                fragment.addPaymentMethod()
                            }
                        }
                    } else {
                        val launchSource = PaymentConstants.getLaunchSource(fragment.arguments)
                        if (launchSource != 1 && launchSource != 3) {
                            fragment.submitPaymentMethod(fragment.paymentMethod!!)
                        } else {
                            fragment.addPaymentMethod()
                        }
                    }
                } else {
                    fragment.showConfirmation(AppUtils.emptyIfNull(fragment.paymentMethod?.accountHolderName))
                }
            }
        }
    }

    /**
     * Wraps the target's `a.b` context in a new `s4.k_2`. A null context throws
     * `NullPointerException` instead of returning null.
     */
    override fun zza(): Any {
        val context = (target as s4.e_2).a.b
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return s4.k_2(context)
    }

}
