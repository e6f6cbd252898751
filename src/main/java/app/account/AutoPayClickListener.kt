/*
 * Handles taps on the auto-pay screen. The action number fixed at construction decides what a tap
 * does: 0 opens the enrolment module, 1 opens a popup of edit and remove entries filtered by
 * permission, 2 sends an unenrolment request for the selected account, and any other number asks
 * the fragment to reload account status. The listener keeps no state of its own. It reads the
 * fragment's auto-pay data, payment-method info and view model at tap time, so those should be
 * loaded before action 2 fires. EnrollmentStateObserver builds one with action 3 for the
 * unenrolled alert's button, which lands in the reload branch.
 */
package app.account

import com.pelnelio.scm.R

import net.ApiClient
import app.account2.CustomerAccount
import app.dispatch2.CallbackDispatcher
import app.menu.MenuItem
import app.util5.SelectedAccountHolder
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import resources.ResourceUtils
import app.menu2.ItemPopup
import coroutines2.IoDispatcher
import org.json.JSONArray
import org.json.JSONObject
import payment.parser.ApiEvents
import payment.parser.AutoPayRequestBuilder
import android.view.View

/**
 * Each instance serves one behaviour, so a view needing two behaviours needs two listeners.
 */
class AutoPayClickListener(
    private val fragment: AutoPayFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            // The context check guards requireContext, which throws on a detached fragment, so a
            // tap after detach is ignored.
            0 -> if (fragment.context != null) {
                UiHelper.startModuleActivity(
                    fragment.requireContext(),
                    "ENROLL_AUTO_PAY",
                    null
                )
            }

            1 -> {
                val items: MutableList<MenuItem> = ArrayList()
                val editAction = "edit"
                // Each entry is added only when its permission holds, so the popup may list both
                // entries, one, or none. Both use item type 8 and differ in the action string,
                // edit or remove.
                if (FormDataUtils.hasPermission("Billing.Payment.EditAutoPay")) {
                    items.add(
                        MenuItem(
                            8,
                            editAction,
                            fragment.formatResourceStrings(
                                R.string.labelEditAutoPay,
                                R.string.labelEditAutoPayVoice
                            ),
                            fragment.getString(R.string.altButtonEditAutoPay)
                        )
                    )
                }
                val deleteAction = "remove"
                if (FormDataUtils.hasPermission("Billing.Payment.DeleteAutoPay")) {
                    items.add(
                        MenuItem(
                            8,
                            deleteAction,
                            fragment.formatResourceStrings(
                                R.string.menuUnenroll,
                                R.string.menuUnenrollVoice
                            ),
                            fragment.getString(R.string.altButtonDeleteAutoPay)
                        )
                    )
                }
                // The popup is given the filtered list and a CallbackDispatcher built on the
                // fragment with action 1.
                ItemPopup(v.context, v).apply {
                    t(items)
                    b = CallbackDispatcher(fragment, 1)
                    ItemPopup.u(this)
                }
            }

            2 -> {
                val session = SessionManager.getLoginData()
                // Without login data the tap does nothing. The session also supplies the uuid sent
                // in the request.
                if (session != null) {
                    fragment.hideKeyboard()
                    // With no account selected yet, the cached list picks one: the first with
                    // defaultAccount set, else the first entry. For [A, B(default), C], B is
                    // chosen; for [A, C], A; for an empty list none is set and no request is sent.
                    if (SelectedAccountHolder.getCurrentAccount() == null) {
                        val accounts =
                            ResourceUtils.loadCachedValue(2, null, IoDispatcher.instance) as List<CustomerAccount?>
                        val count = accounts.size
                        var i = 0
                        while (true) {
                            if (i >= count) {
                                accounts.firstOrNull()?.let {
                                    SelectedAccountHolder.setCurrentAccount(it)
                                }
                                break
                            }
                            if (accounts[i]!!.defaultAccount) {
                                SelectedAccountHolder.setCurrentAccount(accounts[i]!!)
                                break
                            }
                            i++
                        }
                    }
                    val account = SelectedAccountHolder.getCurrentAccount()
                    if (account != null) {
                        val viewModel = fragment.getPaymentViewModel()
                        val accountNumber: String? = account.serviceAccountNumber
                        val autoPayData = fragment.autoPayData
                        // With no auto-pay data or token, toString on the null value produces the
                        // text "null", and that is what goes out as paymentToken.
                        val paymentToken: String = autoPayData?.paymentToken.toString()
                        val uuid = session.uuid
                        val paymentMethodData = fragment.accountInfo
                        val paymentService: AutoPayRequestBuilder? = viewModel.paymentService
                        // The payload has a single accountData key holding a JSON array with one
                        // object for this account. In it amount and daysBeforeDueDate are 0 and
                        // fullPayment is true.
                        val payload: MutableMap<String, Any> = HashMap()
                        val accountData = JSONObject()
                        accountData.put("accountNumber", accountNumber)
                        accountData.put("amount", 0)
                        accountData.put("paymentToken", paymentToken)
                        accountData.put("uuid", uuid)
                        accountData.put("app", java.lang.Boolean.FALSE)
                        accountData.put("daysBeforeDueDate", 0)
                        accountData.put("fullPayment", java.lang.Boolean.TRUE)
                        val paymentMethodType =
                            paymentMethodData?.paymentMethodTypeId
                        val customAttribute = JSONObject()
                        customAttribute.put("customAttribute1", paymentMethodType.toString())
                        customAttribute.put(
                            "customAttribute2",
                            AppUtils.toStringOrEmpty(paymentMethodData?.customerRefNum)
                        )
                        val paymentMethodSubType = JSONObject()
                        paymentMethodSubType.put(
                            "paymentMethodSubType",
                            if (paymentMethodType != null && paymentMethodType == 1) AppUtils.toStringOrEmpty(
                                paymentMethodData?.subType
                            ) else "0"
                        )
                        paymentMethodSubType.put(
                            "achType",
                            if (paymentMethodType != null && paymentMethodType == 1) "" else paymentMethodData?.achType
                        )
                        val accountDataArray = JSONArray()
                        accountDataArray.put(accountData)
                        payload["accountData"] = accountDataArray
                        // Posts the payload through the view model's payment service under the
                        // unenrol event and the UN_ENROLL_AUTO_PAY tag.
                        ApiClient.sendPost(
                            paymentService!!,
                            ApiEvents.autoPayUnenrollEvent,
                            "UN_ENROLL_AUTO_PAY",
                            payload,
                            emptyMap(),
                            emptyMap(),
                            true,
                            LinkedHashMap()
                        )
                    }
                }
            }

            else -> fragment.requestAccountStatus()
        }
    }
}
