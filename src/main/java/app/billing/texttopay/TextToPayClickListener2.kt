/*
 * Handles the clicks on the text-to-pay screen, and the clickAction code fixed at construction
 * picks what happens. Code 0 opens the enrollment module. Code 1 builds an options popup. Code 2
 * sends an unenroll request, and any other code only logs a cancelled unenrollment. The unenroll
 * path reads the fragment's profile and paymentInfo. It takes the service account from the shared
 * SelectedAccountHolder, filling that holder first when it is empty, and then posts a JSON
 * preference through the view model's billing API.
 */
package app.billing.texttopay

import com.pelnelio.scm.R

import android.view.View
import app.account2.CustomerAccount
import app.callback.PopupItemClickHandler
import coroutines2.IoDispatcher
import resources.ResourceUtils
import app.menu2.MenuItem2
import app.util.AppUtils
import app.util5.SelectedAccountHolder
import app.network2.ServiceUrls
import app.util.SessionManager
import app.util.UiHelper
import app.util.nullToEmpty
import app.menu2.ItemPopup
import org.json.JSONArray
import org.json.JSONObject

/**
 * One class serves several buttons, and each button gets its own instance with its own
 * clickAction.
 */
class TextToPayClickListener2(
    val fragment: TextToPayFragment2,
    val clickAction: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.clickAction) {
            0 -> {
                // requireContext throws when the fragment is not attached, so the context null
                // check guards it and a detached fragment ignores the click.
                if (this.fragment.context != null) {
                    val applicationContext = this.fragment.requireContext()
                    UiHelper.startModuleActivity(
                        applicationContext,
                        "ENROLL_TEXT_TO_PAY",
                        null
                    )
                }
            }

            1 -> {
                // EDIT and UNENROLL are always added, and RESEND is added only while enrollment is
                // pending, so the popup shows two or three rows.
                val menuItems = ArrayList<MenuItem2>()
                val edit = this.fragment.formatResourceStrings(
                    R.string.AutoPay_Menu_Option_Edit_Title,
                    R.string.AutoPay_Menu_Option_Edit_Title_Common
                )
                val editSub = this.fragment.getString(R.string.AutoPayMenuOptionEditSubTitle)
                menuItems.add(
                    MenuItem2(
                        8,
                        "EDIT",
                        edit,
                        editSub
                    )
                )
                val unenroll = this.fragment.formatResourceStrings(
                    R.string.MeterMaintenance_Btn_UnEnroll,
                    R.string.MeterMaintenance_Btn_UnEnroll_Common
                )
                val unenrollSub = this.fragment.getString(R.string.AutoPayMenuOptionUnEnroll)
                menuItems.add(
                    MenuItem2(
                        8,
                        "UNENROLL",
                        unenroll,
                        unenrollSub
                    )
                )
                if (this.fragment.isEnrollmentPending) {
                    val resend = this.fragment.formatResourceStrings(
                        R.string.CC_TextToPay_lbl_Resend,
                        R.string.CC_TextToPay_lbl_Resend_Common
                    )
                    val resendSub = this.fragment.getString(R.string.MSG_TEXTTOPAY_RESEND)
                    menuItems.add(
                        MenuItem2(
                            8,
                            "RESEND",
                            resend,
                            resendSub
                        )
                    )
                }

                // The popup is anchored to the clicked view, and its selections go to a
                // PopupItemClickHandler built from the fragment and the code 23.
                val popupMenu = ItemPopup(view.context, view)
                popupMenu.t(menuItems)
                popupMenu.b = PopupItemClickHandler(this.fragment, 23)
                ItemPopup.u(popupMenu)
            }

            2 -> {
                // Nothing is sent without a logged-in user, and the header is refreshed before the
                // request is built.
                val user = SessionManager.getUser()
                if (user != null) {
                    this.fragment.updateHeader()
                    var phoneToEdit = ""

                    // The phone is normalized from the fragment's profile. If reading it throws,
                    // phoneToEdit keeps its empty default and the request still goes out with that
                    // value.
                    try {
                        val autoPayDetails = this.fragment.profile
                        phoneToEdit = AppUtils.normalizePhone(autoPayDetails?.phoneNumber)
                    } catch (e: Exception) {
                    }

                    // The holder is filled only when it is empty, so an account chosen elsewhere
                    // is kept. The account list is loaded blocking on the IO dispatcher and cast
                    // to CustomerAccount.
                    if (SelectedAccountHolder.account == null) {
                        val accounts = ResourceUtils.loadBlocking(
                            2,
                            null,
                            IoDispatcher.io
                        ) as List<CustomerAccount>

                        // The first account flagged defaultAccount wins, and the loop stops there.
                        // For example, [A, B(default), C(default)] gives B.
                        var default: CustomerAccount? = null
                        for (accountInfo in accounts) {
                            if (accountInfo.defaultAccount) {
                                default = accountInfo
                                break
                            }
                        }

                        // With no default account the first account is used. An empty list leaves
                        // the holder null, which skips the request below.
                        SelectedAccountHolder.account = default ?: accounts.firstOrNull()
                    }

                    val selectedAccount = SelectedAccountHolder.account
                    if (selectedAccount != null) {
                        val viewModel = this.fragment.getViewModel()
                        val accountNumber = selectedAccount.getServiceAccountNumber()
                        val uuId = user.userId
                        val mobileNumber = phoneToEdit
                        val autoPayDetails = this.fragment.profile
                        val textTopayId = autoPayDetails?.textTopayId.nullToEmpty()
                        val paymentInfo = this.fragment.paymentInfo
                        val tokenId = paymentInfo?.tokenId.nullToEmpty()

                        val repository = viewModel.getBillingApi()
                        // The params carry the user id under uuId and a one-element JSON array
                        // under preference. That element holds the account number, the phone, the
                        // profile's textTopayId and the payment tokenId.
                        val params = hashMapOf<String, Any?>("uuId" to uuId)

                        val body = JSONObject()
                        body.put("accountNumber", accountNumber)
                        body.put("channel", 1)
                        body.put("phoneNumber", mobileNumber)
                        body.put("action", "D")
                        body.put("textTopayId", textTopayId)
                        body.put("paymentToken", tokenId)

                        val array = JSONArray()
                        array.put(body)
                        params.put("preference", array)

                        repository.sendPost(
                            ServiceUrls.textPreferenceEnrollUrl,
                            "TEXT_TO_PAY_UN_ENROLL",
                            params
                        )
                    }
                }
            }

            else -> {
                // Reached for any clickAction other than 0, 1 or 2. It only logs the cancellation
                // event and sends nothing.
                this.fragment.logEvent(
                    "Cancelled Unenrollment from Text To Pay",
                    1,
                    "Cancelled Unenroll Text To Pay"
                )
            }
        }
    }
}
