/*
 * Routes callbacks from many listener interfaces through one class, where the constructor's kind
 * picks which callbacks are meaningful and what type target is cast to. Each callback casts target
 * to the type it expects and forwards work to it, so an instance whose target does not match fails
 * with a cast exception on first use. Some methods branch on kind, such as onDataLoaded,
 * onCompleted, onUpdate and logEvent. Others assume one target type whatever the kind. JSON-backed
 * instances gather fields through the setters and give them back through toString, and the
 * map-backed instance collects Room migrations keyed by the values in their a and b fields.
 */
package app.dispatch2

import E3.F1_2
import E3.I0_2
import E3.c0_2
import E3.h0_2
import E3.o0_2
import N1.J_2
import N1.g0_2
import N1.k0_2
import N1.u_2
import androidx.core.view.WindowInsetsCompat
import V.Z_2
import V.w_2
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.room.migration.Migration
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.analytics.AnalyticsHelper
import app.attachment.AttachmentController
import app.autopay.AutoPayActionHandler
import app.account.AutoPayFragment
import app.browser.BrowserLauncher
import app.billing.budget.BudgetBillingFragment
import app.billing.budget.EppClickListener
import app.clicks.ClickListener
import app.result.EventBus
import adapter.delegates.OnFieldFocused
import app.model3.DynamicFormData
import billing.extension.InstallmentRequestFragment
import app.json.JsonWritable
import app.common.ErrorListener
import app.common.FormResultListener
import app.common.SimpleListItem
import app.forgot.account.ForgotUsernameFragment
import app.forgot.account.LoginHelpFragment
import app.account.model.MailingAddressFactory
import app.options.MenuItem2
import app.options.OptionClickListener
import app.payment.model.PaperlessOption
import app.dornetor.PaymentCardFragment
import app.registration.ui.RegistrationFragment
import app.residence.ResidenceSelectionDialog
import app.results.ResultCallback
import app.search.SearchQueryListener
import app.services.ReadUsageStreamLambda
import app.stopservice.ServiceAccountFragment
import app.stopservice.ServicesOverviewFragment
import app.stopservice.TicketListFragment
import app.util4.StringResolver
import app.language.NotificationType
import app.billing.texttopay.TextToPayFragment
import app.util.AppContextHolder
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.ModuleRegistry
import app.util.SessionManager
import app.util.UiHelper
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.service.view.TwoStepAddressVerificationDialog
import com.pelnelio.scm.module.splash.view.SplashActivity
import org.json.JSONException
import org.json.JSONObject
import java.util.TreeMap

/**
 * Shared callback implementation; [kind] selects which target type and
 * behaviour an instance serves.
 */
class CallbackDispatcher(
    @JvmField var target: Any?,
    @JvmField val kind: Int,
) :
    OptionClickListener,
    FormResultListener,
    OnFieldFocused,
    SearchQueryListener,
    ErrorListener,
    w_2,
    ClickListener,
    ResultCallback,
    JsonWritable,
    J_2,
    k0_2 {

    /**
     * Builds the starting target from kind alone. For example, CallbackDispatcher(27) starts with
     * a JSONObject holding platform=android, and CallbackDispatcher(14) starts with an empty
     * LinkedHashMap.
     */
    constructor(kind: Int) : this(createTarget(kind), kind)

    /**
     * Stores f1.C, not f1 itself, as the target and fixes kind at 8.
     */
    constructor(f1: F1_2) : this(f1.C, 8)

    companion object {
        // Volatile, so a reference written by one thread is seen by readers on other threads
        // without extra locking.
        @Volatile
        @JvmField
        var sInstance: CallbackDispatcher? = null

        // Initial target for the kind-only constructor
        private fun createTarget(kind: Int): Any? {
            // Only kinds 14, 25, 26 and 27 get a dedicated starting object. Every other kind,
            // including negative or unknown values, starts with an empty HashSet.
            when (kind) {
                14 -> return LinkedHashMap<Any?, Any?>()
                25 -> return null
                26 -> return c0_2(8)
                27 -> {
                    val json = JSONObject()
                    // The exception is swallowed, so the JSONObject is returned even if the put
                    // did not take.
                    try {
                        json.put("platform", "android")
                    } catch (ignored: JSONException) {
                    }
                    return json
                }
                else -> return HashSet<Any?>()
            }
        }
    }

    // JsonWritable
    override fun writeJson() {
        SplashActivity.DEFAULT_VALUE
        // Casts to SplashActivity and requests three tags one after another. A target of any other
        // type fails here before any request is made.
        val activity = target as SplashActivity
        activity.fetchForTag("GET_UTILITY_INFO")
        activity.fetchForTag("GET_METRIC_SYSTEM_SETTING")
        activity.fetchForTag("GET_CONFIG_GET_FEATURES")
    }

    /**
     * When result is non-null, the result branch wins and error is ignored. When both are null,
     * nothing happens.
     */
    override fun i(result: g0_2?, error: Exception?) {
        val client = target as u_2
        if (result != null) {
            client.c as k5.b_2
            Log.w("Braintree SDK", "Unable to deliver result to null listener")
        } else if (error != null) {
            client.c as k5.b_2
            k5.b_2.s()
        }
    }

    override fun onItemsAdded(items: ArrayList<*>) {
        val i = kind
    }

    // FormResultListener
    override fun onLinkClicked(linkItem: SimpleListItem) {
        // Routing uses the item id. Id 1 opens a resolved string in the browser with mode 0. Ids 2
        // and 3 open the item's own text with mode 3. Id 4 posts event 3 on the EventBus. Any
        // other id does nothing.
        val valueOf = linkItem.text
        val id = linkItem.id
        val dialog = target as ResidenceSelectionDialog
        if (id == 1) {
            val requireContext = dialog.requireContext()
            SCMBrowserActivity.REQUEST_CODE
            AppContextHolder.instance
            BrowserLauncher.start(requireContext, 0, StringResolver.resolve(2131952363, 2131952364), "", "")
        } else if (id == 2 || id == 3) {
            val requireContext = dialog.requireContext()
            SCMBrowserActivity.REQUEST_CODE
            BrowserLauncher.start(requireContext, 3, valueOf, "", "")
        } else if (id == 4) {
            EventBus.post(3)
        }
        // Tracking is a separate pass that runs after navigation, and only ids 1 and 3 are
        // tracked. So id 2 opens its link without an analytics event, and nothing is tracked when
        // trackingEnabled is false.
        if (id == 1) {
            if (dialog.trackingEnabled) {
                ResidenceSelectionDialog.trackEvent(dialog, "Navigating to term & condition")
            }
        } else if (id == 3 && dialog.trackingEnabled) {
            ResidenceSelectionDialog.trackEvent(dialog, "Navigating to privacy policy")
        }
    }

    private fun clearItems(items: ArrayList<*>) {
    }

    private fun updateItems(items: ArrayList<*>) {
    }

    private fun removeItems(items: ArrayList<*>) {
    }

    private fun refreshItems(items: ArrayList<*>) {
    }

    private fun bindItems(items: ArrayList<*>) {
    }

    /**
     * Hands the query, null included, straight to the adapter's filter, which does the actual
     * matching.
     */
    override fun filterItems(query: String?) {
        (target as AttachmentController).itemAdapter.itemFilter.filter(query)
    }

    /**
     * The result list is never read. Which screen gets finished depends only on kind: 2 for budget
     * billing, 11 for the payment card, and any other kind for the service tab screen.
     */
    override fun onDataLoaded(result: List<*>) {
        when (kind) {
            2 -> {
                val f = target as BudgetBillingFragment
                f.hideLoader()
                f.bindLabels()
                // The double-bang throws if the binding is already gone. This happens when the
                // callback arrives after the fragment's view was torn down.
                val b = f.binding!!
                // Each of the three views gets its own EppClickListener, built with the fragment
                // and a different int (0, 1 or 2).
                b.actionButton.setOnClickListener(EppClickListener(f, 0))
                b.firstIcon.setOnClickListener(EppClickListener(f, 1))
                b.secondIcon.setOnClickListener(EppClickListener(f, 2))
                // Runs only after the labels and click listeners are in place, so the loaded data
                // lands on a fully wired view.
                f.loadBudgetData()
            }
            11 -> {
                val p = target as PaymentCardFragment
                p.hideLoader()
                p.setupViews()
            }
            else -> {
                val t = target as ReadUsageStreamLambda
                t.hideLoader()
                ModuleRegistry.modules
                // Builds a fixed list of three tab entries, each with a key, the constants 0 and
                // 4, and a title resolved from a pair of resource ids.
                val nt = ArrayList<NotificationType>()
                AppContextHolder.instance
                nt.add(
                    NotificationType(
                        "SERVICES_OPTION",
                        0,
                        4,
                        StringResolver.resolve(2131955348, 2131955351)
                    )
                )
                nt.add(
                    NotificationType(
                        "SERVICE_REQUEST_TRACKER",
                        0,
                        4,
                        StringResolver.resolve(2131955488, 2131955489)
                    )
                )
                nt.add(
                    NotificationType(
                        "SERVICE_SAVED_FORMS",
                        0,
                        4,
                        StringResolver.resolve(2131955384, 2131955385)
                    )
                )
                val tl = t.binding!!.tlService
                // Each entry becomes a tab whose title is set from the entry and which carries the
                // NotificationType itself, then the tab is appended to the TabLayout in list
                // order.
                val iter = nt.iterator()
                while (iter.hasNext()) {
                    val item = iter.next()
                    val tab = tl.j()
                    tab.b(item.title)
                    tab.d = item.title
                    tab.c()
                    tab.a = item
                    tl.b(tab)
                }
                // Styling and the selection listener are applied only after every tab exists.
                AppUtils.styleTabs(tl)
                tl.a(t.tabSelectedListener)
                // Three entries were just added, so the guard holds here. The key handed to
                // selectTab comes from Ga.g_2.I applied to the list.
                if (nt.size > 0) {
                    t.selectTab(t.arguments, (Ga.g_2.I(nt) as NotificationType).key)
                }
            }
        }
    }

    override fun onCompleted() {
        // Kind 6 finishes the activity and then tracks the event. The default kind tracks first
        // and then finishes. When the fragment is detached, activity is null and finish is
        // skipped, but tracking still runs.
        when (kind) {
            6 -> {
                val f = target as ForgotUsernameFragment
                f.activity?.finish()
                ForgotUsernameFragment.trackEvent(f, "", "Move to login", 0, 12)
            }
            7 -> {
                val h = target as LoginHelpFragment
                h.activity?.finish()
            }
            else -> {
                val t = target as TextToPayFragment
                TextToPayFragment.logAnalyticsEvent(t, "Enroll in Text to pay", "Successfully enroll in text to pay")
                t.activity?.finish()
            }
        }
    }

    override fun e(
        view: View,
        windowInsetsCompat: WindowInsetsCompat
    ): WindowInsetsCompat {
        val coordinatorLayout = target as CoordinatorLayout
        // Insets equal to the stored ones cause no work, so repeated dispatch of the same insets
        // does not trigger another layout pass.
        if (coordinatorLayout.E_3 != windowInsetsCompat) {
            coordinatorLayout.E_3 = windowInsetsCompat
            val z = windowInsetsCompat.d() > 0
            coordinatorLayout.F_3 = z
            // The layout opts out of drawing only when the new flag is false and it has no
            // background, so a background is always drawn.
            coordinatorLayout.setWillNotDraw(!z && coordinatorLayout.background == null)
            val cVar = windowInsetsCompat.a
            if (!cVar.n()) {
                val childCount = coordinatorLayout.childCount
                for (i in 0 until childCount) {
                    val childAt = coordinatorLayout.getChildAt(i)
                    Z_2.a
                    if (childAt.fitsSystemWindows && (childAt.layoutParams as CoordinatorLayout.LayoutParams).a != null && cVar.n()) {
                        break
                    }
                }
            }
            // A relayout is requested whenever the insets changed, and the same insets object is
            // returned unconsumed to the caller.
            coordinatorLayout.requestLayout()
        }
        return windowInsetsCompat
    }

    override fun onItemSelected(item: MenuItem2) {
        // Only the keys "edit" and "remove" act, and any other key is ignored.
        val key = item.key
        val v = key == "edit"
        val a2 = target as AutoPayFragment
        if (v) {
            // A null context means the fragment is detached, and requireContext would throw. In
            // that case the edit tap is silently dropped.
            if (a2.context != null) {
                val args = Bundle()
                args.putParcelable("AUTOPAY_BANK_DETAILS", a2.bankDetails)
                UiHelper.navigate(a2.requireContext(), "ENROLL_AUTO_PAY", args)
            }
        } else if (key == "remove") {
            // Remove tracks the unenrol event and then shows a confirmation alert. No enrolment is
            // changed in this method, and only the AutoPayActionHandler passed to the alert is
            // given the fragment to act on.
            AnalyticsHelper.trackEvent(
                a2,
                "Billing",
                "Auto Payment",
                "Unenrolled Auto Payment",
                "Successfully Unenrolled Auto Payment",
                SessionManager.generateSessionId(),
                1,
                null,
                448,
            )
            val msg = a2.formatResourceStrings(
                2131952397,
                2131952398
            )
            val cancel = a2.formatResourceStrings(
                2131952393,
                2131952394
            )
            val activity = a2.requireActivity()
            val label = a2.formatResourceStrings(
                2131952301,
                2131952302
            )
            val ok = a2.formatResourceStrings(
                2131953711,
                2131953712
            )
            val handler = AutoPayActionHandler(a2, 2)
            UiHelper.showAlert(
                cancel,
                activity,
                msg,
                false,
                0,
                ok,
                handler,
                label,
                null,
                false,
                2131558893,
                null,
                null,
                114456,
            )
        }
    }

    override fun onUpdate(alerts: ArrayList<*>) {
        // Kinds 13, 17, 19 and 20 each drive a specific fragment. Any other kind is treated as the
        // two-step address verification dialog.
        when (kind) {
            13 -> {
                val installmentRequestFragment = target as InstallmentRequestFragment
                // A null formController makes this a no-op.
                installmentRequestFragment.formController?.refresh()
            }
            17 -> {
                val serviceAccountFragment = target as ServiceAccountFragment
                serviceAccountFragment.validateAccount()
            }
            19 -> {
                val servicesOverviewFragment = target as ServicesOverviewFragment
                // The three inputs may be null, and toSafeString turns them into plain strings
                // before checking.
                val buildingNumber =
                    AppUtils.toSafeString(servicesOverviewFragment.buildingNumberInput?.unmaskedText())
                val zipCode =
                    AppUtils.toSafeString(servicesOverviewFragment.zipCodeInput?.unmaskedText())
                val lastName =
                    AppUtils.toSafeString(servicesOverviewFragment.lastNameInput?.unmaskedText())
                // The search needs at least a zip code or a last name, and a building number alone
                // is not enough. For example, building "12" with an empty zip and an empty last
                // name shows the alert. A filled zip with an empty last name runs the search.
                if (AppUtils.isEmptyText(zipCode) && AppUtils.isEmptyText(
                    lastName
                )
                ) {
                    UiHelper.showAlert(
                        servicesOverviewFragment.formatResourceStrings(
                            2131955495,
                            2131955496
                        ),
                        servicesOverviewFragment.requireActivity(),
                        null,
                        false,
                        0,
                        null,
                        null,
                        null,
                        null,
                        false,
                        0,
                        null,
                        null,
                        131068
                    )
                } else {
                    servicesOverviewFragment.searchServiceOrders(
                        buildingNumber,
                        zipCode,
                        lastName
                    )
                }
            }
            20 -> {
                val ticketListFragment = target as TicketListFragment
                ticketListFragment.loadRequestDetail(
                    AppUtils.toSafeString(
                        (ticketListFragment.requestIdInput?.unmaskedText()).toString()
                    )
                )
            }
            else -> {
                val twoStepAddressVerificationDialog = target as TwoStepAddressVerificationDialog
                val selectedAddress = twoStepAddressVerificationDialog.getSelectedAddress()
                // With no address selected, the tap is ignored and no alert is shown.
                if (selectedAddress != null) {
                    AppContextHolder.instance
                    // Non-numeric text counts as 0 through parseIntOrZero. The check is inclusive
                    // at both ends. For example, with low 100 and high 198, an entry of 100, 150
                    // or 198 passes, while 99 or 200 fails.
                    val rangeLow =
                        FormDataUtils.parseIntOrZero(selectedAddress.rangeLow)
                    val rangeHigh =
                        FormDataUtils.parseIntOrZero(selectedAddress.rangeHigh)
                    val entered = FormDataUtils.parseIntOrZero(
                        twoStepAddressVerificationDialog.addressNumberInput!!.unmaskedText()
                    )
                    if (rangeLow <= entered && entered <= rangeHigh) {
                        val mailingAddressListener =
                            twoStepAddressVerificationDialog.mailingAddressListener
                        if (mailingAddressListener != null) {
                            twoStepAddressVerificationDialog.addressNumberInput!!.unmaskedText()
                            var selected =
                                twoStepAddressVerificationDialog.getSelectedAddress()
                            // The selection is read again and falls back to a fresh address from
                            // MailingAddressFactory.create(null) if it is now null.
                            if (selected == null) {
                                selected = MailingAddressFactory.create(null)
                            }
                            val customerRegistrationFragment1 =
                                mailingAddressListener
                                    .fragment
                            val current = customerRegistrationFragment1.mailingAddress
                            // The new address takes over the existing address type, or an empty
                            // string when no address was set yet.
                            selected.addressType = current?.addressType ?: ""
                            customerRegistrationFragment1.mailingAddress = selected
                            // Views are updated before the form is refreshed, so the refresh sees
                            // the new address.
                            customerRegistrationFragment1.updateAddressViews()
                            customerRegistrationFragment1.refreshForm()
                        }
                        // An in-range entry closes the dialog even when no listener is attached.
                        twoStepAddressVerificationDialog.closeDialog()
                    } else {
                        val activity = twoStepAddressVerificationDialog.activity
                        if (activity != null) {
                            // The template is passed through Xa.i.N twice, once with "[min]" and
                            // rangeLow and once with "[max]" and rangeHigh. A detached dialog
                            // (null activity) shows nothing.
                            UiHelper.showAlert(
                                Xa.i.N(
                                    Xa.i.N(
                                        FormDataUtils.getString(
                                            2131954369
                                        ),
                                        "[min]",
                                        rangeLow.toString(),
                                        false
                                    ),
                                    "[max]",
                                    rangeHigh.toString(),
                                    false
                                ),
                                activity,
                                null,
                                false,
                                0,
                                null,
                                null,
                                null,
                                null,
                                false,
                                0,
                                null,
                                null,
                                131068
                            )
                        }
                    }
                }
            }
        }
    }

    fun isInstallReferrerSupported(): Boolean {
        // Returns false, after logging, when no wrapper is obtained or when the lookup throws.
        // Otherwise it returns true only when the reported versionCode is at least 80837300. For
        // example, 80837299 gives false.
        val a = target as o0_2
        val versionCode: Int
        try {
            val wrapper: W1.e_2? = f3.b_2.a(a.a)
            if (wrapper == null) {
                val logger = a.z
                o0_2.d(logger)
                logger.F.d(
                    "Failed to get PackageManager for Install Referrer Play Store compatibility check"
                )
                return false
            }
            versionCode = wrapper.f(128, "com.android.vending").versionCode
        } catch (g2: Exception) {
            val logger = a.z
            o0_2.d(logger)
            logger.F.b(g2, "Failed to retrieve Play Store version for Install Referrer")
            return false
        }
        return versionCode >= 80837300
    }

    fun logEvent(
        appId: String?,
        name: String?,
        params: Bundle?,
    ) {
        // TextUtils.isEmpty treats both null and "" as empty.
        when (kind) {
            9 -> {
                val empty = TextUtils.isEmpty(appId)
                val i0_ = target as I0_2
                // For kind 9, a non-empty appId throws IllegalStateException.
                if (!empty) {
                    i0_.b as o0_2
                    throw IllegalStateException("Unexpected call on client side")
                }
                (i0_.b as o0_2).E
                // The name argument is not used here. The event goes to M under "_err" with origin
                // "auto", the given params and the current wall-clock time.
                i0_.M("auto", "_err", params, true, true, System.currentTimeMillis())
            }
            else -> {
                val empty = TextUtils.isEmpty(appId)
                val f1 = target as F1_2
                // An empty appId only logs a warning with the event name, and only when f1.C is
                // non-null. A non-empty appId wraps the values in an h0_2 task that is handed to
                // f1.zzl().B.
                if (empty) {
                    val measurement = f1.C
                    if (measurement != null) {
                        val logger = measurement.z
                        o0_2.d(logger)
                        logger.x.b(name, "AppId not known when logging event")
                    }
                } else {
                    f1.zzl().B(
                        h0_2(this, appId, name, params)
                    )
                }
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 27 renders the accumulated JSONObject. For example, after setSessionId("s1")
            // the text contains both the platform and sessionId keys. Every other kind uses the
            // default Object string.
            27 -> (target as JSONObject).toString()
            else -> super.toString()
        }
    }

    override fun onFieldFocused(data: DynamicFormData) {
        val isBillType = data.fieldKey == "BillTypes"
        val fragment = target as RegistrationFragment
        if (isBillType || data.fieldKey == "paperlessBill" || data.fieldKey == "PaperBill" || data.fieldKey == "Both") {
            if (Xa.i.J(data.selectedOption().id, "idPaperlessBill", true)) {
                PaperlessOption.current
            } else if (Xa.i.J(data.selectedOption().id, "idPaperBill", true)) {
                PaperlessOption.current
            } else {
                PaperlessOption.current
            }
        }
        // Every field's dropdown is collapsed whatever field was focused, and then the current
        // step is redrawn.
        for (next in fragment.formFields) {
            val spinner = next.dropdown
            if (spinner != null) {
                spinner.expanded = false
            }
        }
        fragment.refreshStepContent()
    }

    override fun b(response: String?, error: Exception?) {
        // A non-null response takes precedence, and error is ignored in that case.
        val callback = target as J6.c_2
        if (response != null) {
            // The id is read from the path data.createVenmoPaymentContext.venmoPaymentContext.id.
            // Invalid JSON or any missing key yields null.
            val str: String? = try {
                JSONObject(response).getJSONObject("data").getJSONObject("createVenmoPaymentContext")
                    .getJSONObject("venmoPaymentContext").getString("id")
            } catch (unused: JSONException) {
                null
            }
            // A null or empty id is reported to the callback as an error instead of being passed
            // on as a value.
            if (TextUtils.isEmpty(str)) {
                callback.m(
                    null,
                    J1.a_2("Failed to fetch a Venmo paymentContextId while constructing the requestURL.")
                )
            } else {
                callback.m(str, null)
            }
        } else {
            // With no response, the error argument is forwarded as it is, even if it is null.
            callback.m(null, error)
        }
    }

    fun putAppVersion() {
        // This setter and the two below it require a JSONObject target, as built for kind 27.
        // Failures from put are silently dropped.
        try {
            (target as JSONObject).put("version", "4.45.0")
        } catch (ignored: JSONException) {
        }
    }

    fun setIntegration(integration: String?) {
        // Under org.json, putting a null value removes the key, so setIntegration(null) clears an
        // earlier integration.
        try {
            (target as JSONObject).put("integration", integration)
        } catch (ignored: JSONException) {
        }
    }

    fun setSessionId(sessionId: String?) {
        // As with integration, a null sessionId removes any existing sessionId key.
        try {
            (target as JSONObject).put("sessionId", sessionId)
        } catch (ignored: JSONException) {
        }
    }

    fun addMigrations(vararg migrations: Migration) {
        // Migrations are grouped by the value in migration.a into a TreeMap keyed by migration.b,
        // which keeps the second values in ascending order. For example, adding migrations with
        // (a, b) of (1, 2) and then (1, 3) gives an entry 1 → {2, 3}.
        for (migration in migrations) {
            val startVersion = migration.a
            val tm = (target as LinkedHashMap<Int, TreeMap<Int, Migration>>)
                .getOrPut(
                    startVersion,
                    { TreeMap() },
                )
            val endVersion = migration.b
            // A second migration with the same a and b pair replaces the first. Before the
            // replacement, a ROOM warning is logged naming both migrations.
            if (tm.containsKey(endVersion)) {
                Log.w("ROOM", "Overriding migration " + tm[endVersion] + " with " + migration)
            }
            tm[endVersion] = migration
        }
    }
}
