/*
 * Routes every click through one View.OnClickListener, where the integer kind picks the behaviour
 * and target and payload are cast to whatever types that branch expects. The object that builds
 * the listener must pair kind, target and payload correctly, or the cast throws a
 * ClassCastException when the user clicks. Many kinds pass an error's action string to a fragment.
 * The others select an item and refresh or navigate, validate the add-card form, build a popup
 * menu, open a nested media grid, show help dialogs, toggle row expansion or request a page. Kinds
 * 0, 8, 22 and 23, and the fallback branch, return quietly when their nullable target is null.
 */
package app.guestuser.adapter

import actions.DeferredAction

import app.callbacks2.CallbackAdapter as AdapterCallback

import app.gallery.adapter.AlbumAdapter as FolderAdapter

import android.app.Activity
import android.os.Bundle
import android.view.View

import billing.history.BillingHistoryFragment

import billing.payment.CurrentBillFragment
import billing.payment.ScheduledPaymentsFragment as FuturePaymentFragment
import billing.payment.BillingFragment2
import billing.payment.MakePaymentFragment
import billing.payment.MakePaymentFragment2

import app.ui.tfa.TwoFactorSetupFragment

import app.common2.BundleUtils

import callbacks.ItemCallback

import payment.method.ui.CardFormBinding

import app.card.CardType

import app.menu2.ItemPopup
import com.pelnelio.mediapicker.ui.imagepicker.MediaPickerActivity
import com.pelnelio.mediapicker.widget.MediaPickerToolbar
import com.pelnelio.mediapicker.widget.SnackBarView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.payment_method.view.WalletPaymentActivity

import common.DialogHelper
import common.DigitsRule
import app.util.SessionManager
import app.util.Utility
import common.ViewExtensions


import app.model3.DynamicFormData

import app.error2.ApiErrorDetails as ErrorData


import app.binding.DialogBuilder
import app.binding.ActionDispatcher as MenuActionCallback


import java.util.ArrayList

import mediagrid.ImageGridFragment

import model.AlbumItem as Folder

import app.menu2.MenuItem2

import app.billing.module.BillingHistoryData as BillingHistoryItem
import paymenthistory.PageLoadListener
import paymenthistory.PageRequest
import paymenthistory.ScheduledPaymentCallback
import paymenthistory.TransactionData
import paymenthistory.TransactionViewHolder

import payment.method.ui.AddPaymentMethodFragment as AddCardFragment
import payment.method.ui.PaymentInfoFragment
import payment.method.ui.PaymentMethodListFragment
import payment.method.ui.PaymentDetailsFragment

import app.payment.model.ScheduledPaymentItem as ScheduledPayment

import app.payment.PaymentMethod as PaymentProfile

import roleselection.UserRoleFragment

import rules.CardNumberRule
import validation2.RequiredFieldRule as RequiredRule

import app.util4.StringResolver as LabelProvider

import app.validation.Validator

import app.util.UiHelper as ViewHelpers

// Click listener shared by several screens; [kind] selects what a click does.
class DispatchClickListener(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : View.OnClickListener {

    /**
     * Only kinds 9, 11 and 21 read the clicked view. Kind 9 requires it to be non-null, and kind
     * 21 takes a different path when it is null.
     */
    override fun onClick(v: View?) {
        when (kind) {
            // Stores the chosen role both on the fragment and on its adapter delegate, because the
            // delegate's onBindViewHolder compares ids against its own selectedRole to decide
            // which radio button is checked when the view is refreshed.
            0 -> {
                val item = payload as ModuleData
                // A null target ends the click with no effect. A non-null target of another type
                // still throws.
                val self = target as ItemCallback? ?: return
                val newRole = item.userRole
                val frag = self.owner as UserRoleFragment
                frag.selectedRole = newRole
                frag.adapterDelegate.value.selectedRole = newRole
                // The tag value is written only when the fragment's selectedRole is non-null after
                // the assignment above.
                frag.selectedRole?.let { frag.roleInputView?.setTagValue(it.name) }
                frag.viewUpdater?.refresh()
            }
            1 -> {
                val f = target as PaymentInfoFragment
                // The !! throws if the error carries no action. Kinds 12, 13, 15 and 16 pass a
                // possibly null action on instead.
                val action = (payload as ErrorData).action!!
                f.onErrorAction(action)
            }
            2 -> {
                val f = target as PaymentInfoFragment
                val profile = payload as PaymentProfile
                // The profile is recorded even when no login data exists. The loader and the
                // removal request run only when SessionManager returns login data, whose uuid is
                // sent with the profile's token guid and customer reference number.
                f.selectedProfile = profile
                SessionManager.getLoginData()?.let {
                    f.showLoader()
                    f.getViewModel().removePaymentMethod(profile.paymentTokenGuid, profile.customerRefNum, it.uuid)
                }
            }
            3 -> {
                val f = target as PaymentMethodListFragment
                val action = (payload as ErrorData).action!!
                f.onErrorAction(action)
            }
            4 -> {
                // Here target is the form binding and payload is the fragment, the reverse of most
                // other kinds. Fields are collected in screen order and handed to the validator in
                // a single call.
                val cardForm = target as CardFormBinding
                val bf = payload as AddCardFragment
                val buttonBar = cardForm.buttonLayout
                // Stops a quick second tap on Next from starting a second validation.
                ViewExtensions.preventDoubleClick(buttonBar.btnNext)
                val validator = DialogBuilder(bf.activity?.applicationContext!!)
                // Validation results go to a CardFormValidated that wraps the fragment.
                validator.callback = CardFormValidated(bf)
                val fields = ArrayList<Any?>(0)
                // In edit mode, the holder name, card number and expiry fields are left out of
                // validation.
                if (!bf.isEditMode()) {
                    val s = bf.cardHolderNameView!!
                    fields.add(s.formItem)
                    val two = bf.cardNumberView
                    // The existing card number rules are cleared, and then the field is given
                    // three rules built for the current cardType.
                    two?.formItem?.rules?.clear()
                    bf.cardNumberView?.let { acc ->
                        val requiredMessage = bf.getLabel(2131955095, 2131955096)
                        val requiredRule = RequiredRule(requiredMessage, true)
                        // The mask follows the card type. VISA gives 16 digits in four groups of
                        // four, and DINERS_CLUB gives 14 digits grouped 4-6-4. MAESTRO and every
                        // other type give 19 digits grouped 4-4-4-4-3.
                        val cardMask = when (bf.cardType) {
                            CardType.MAESTRO -> "#### #### #### #### ###"
                            CardType.VISA -> "#### #### #### ####"
                            CardType.DINERS_CLUB -> "#### ###### ####"
                            else -> "#### #### #### #### ###"
                        }
                        val cardNumberMessage = bf.getLabel(2131955095, 2131955096)
                        val cardNumberRule = CardNumberRule(12, 19, 32, cardNumberMessage, cardMask, false)
                        val digitsMessage = bf.getLabel(2131955123, 2131955124)
                        acc.setRules(listOf<Validator>(requiredRule, cardNumberRule, DigitsRule(digitsMessage, 3)))
                    }
                    val number = bf.cardNumberView!!
                    fields.add(number.formItem)
                    val sf = bf.expiryDateView!!
                    fields.add(sf.formItem)
                }
                val bd = bf.nicknameView!!
                fields.add(bd.formItem)
                // When the session is not restricted and the address option is checked, validation
                // runs without the address fields and the branch ends. A restricted session, or an
                // unchecked box, appends address, city, state, zip, country and phone.
                if (!SessionManager.isRestricted()) {
                    val binding = bf.binding!!
                    if ((binding.addressOptionLayout.checkBox as SCMCheckBox).isChecked) {
                        validator.validate(fields)
                        return
                    }
                }
                val pe = bf.addressView!!
                fields.add(pe.formItem)
                val lpe = bf.cityView!!
                fields.add(lpe.formItem)
                val lae = bf.stateView!!
                fields.add(lae.formItem)
                val pl = bf.zipCodeView!!
                fields.add(pl.formItem)
                val ca = bf.countryView!!
                fields.add(ca.formItem)
                val acb = bf.phoneView!!
                fields.add(acb.formItem)
                validator.validate(fields)
            }
            5 -> {
                val f = target as AddCardFragment
                val action = (payload as ErrorData).action!!
                // Calls the fragment's error handler through its companion, passing the fragment
                // in explicitly.
                AddCardFragment.onErrorAction(f, action)
            }
            6 -> {
                val frag = target as PaymentDetailsFragment
                val action = (payload as ErrorData).action!!
                // Only these two action strings do anything. Any other action, including null, is
                // ignored.
                when (action) {
                    "UPDATE_PAYMENT_PROFILE" -> frag.updatePaymentProfile()
                    "ADD_WALLET_PROFILE" -> frag.addWalletProfile()
                }
            }
            7 -> {
                (target as WalletPaymentActivity).finishWithError(payload as Exception)
            }
            8 -> {
                val profile = payload as PaymentProfile
                val act = target as AdapterCallback? ?: return
                // A fragment without a navigator makes the click do nothing.
                val navigator = (act.owner as PaymentMethodListFragment).navigator
                if (navigator != null) {
                    navigator.editProfile(profile)
                }
            }
            // Builds up to two menu entries. "remove" needs the delete permission. "set_default"
            // needs its own permission and a profile that is neither already the default nor
            // expired. With no permissions, the popup is still shown with an empty list.
            9 -> {
                val f = target as PaymentProfile
                val items = ArrayList<MenuItem2>()
                if (Utility.hasPermission("Account.PaymentMethod.Delete")) {
                    val label = LabelProvider.getLabel(2131953270, 2131953271)
                    items.add(MenuItem2(12, "remove", label, null))
                }
                if (Utility.hasPermission("Account.PaymentMethod.SetDefault") && !f.isDefault && !f.isExpired) {
                    val label = LabelProvider.getLabel(2131952250, 2131952251)
                    items.add(MenuItem2(12, "set_default", label, null))
                }
                // The clicked view must be non-null here. It serves as both the context source and
                // the anchor for the popup.
                val popup = ItemPopup(v!!.context, v)
                popup.t(items)
                popup.b = MenuActionCallback(20, payload, f)
                ItemPopup.u(popup)
            }
            10 -> {
                val f = target as FolderAdapter
                val bucket = payload as Folder
                // Adds the image grid on top of the album list in flAlbum, instead of replacing
                // it, and pushes the transaction onto the back stack so that Back returns to the
                // albums. The grid receives the bucket id under "BucketId".
                val parent = f.activity as MediaPickerActivity
                parent.supportFragmentManager.beginTransaction().apply {
                    val sub = ImageGridFragment()
                    val args = Bundle()
                    args.putLong("BucketId", bucket.bucketId)
                    sub.arguments = args
                    add(R.id.flAlbum, sub)
                    addToBackStack(null)
                    commit()
                }
                // The toolbar title changes to the opened bucket's name.
                parent.binding!!.toolbar.setTitle(bucket.name)
            }
            11 -> {
                (target as SnackBarView).dismiss(DeferredAction(2, payload as View.OnClickListener, v))
            }
            12 -> {
                val f = target as TwoFactorSetupFragment
                val action = (payload as ErrorData).action
                f.onErrorAction(action)
            }
            13 -> {
                val fragment = target as CurrentBillFragment
                val action = (payload as ErrorData).action
                fragment.onErrorAction(action)
            }
            14 -> {
                val fragment = target as CurrentBillFragment
                val payment = payload as ScheduledPayment
                // The payment is stored on the fragment before onPaymentSelected is called.
                fragment.selectedPayment = payment
                fragment.onPaymentSelected()
            }
            15 -> {
                val f = target as BillingFragment2
                val action = (payload as ErrorData).action
                f.onErrorAction(action)
            }
            16 -> {
                val f = target as MakePaymentFragment
                val action = (payload as ErrorData).action
                f.onErrorAction(action)
            }
            17 -> {
                val f = target as MakePaymentFragment2
                val action = (payload as ErrorData).action
                // Only these two action strings do anything. Other values are ignored.
                when (action) {
                    "VALIDATE_USER_ACCOUNT" -> f.validateUserAccount()
                    "CURRENT_BILL_DETAIL" -> f.showCurrentBillDetail()
                }
            }
            18 -> {
                val f = target as FuturePaymentFragment
                val sheet = payload as ScheduledPayment
                // The payment to cancel is stored on the fragment before the cancel call.
                f.scheduledPayment = sheet
                f.cancelFuturePayment()
            }
            19 -> {
                val f = target as FuturePaymentFragment
                val action = (payload as ErrorData).action
                // Any action other than CANCEL_FUTURE_PAYMENT is ignored.
                if (action == "CANCEL_FUTURE_PAYMENT")
                    f.cancelFuturePayment()
            }
            20 -> {
                // Only the payload, which must be an Activity, is used here. The target is
                // ignored.
                val act = payload as Activity
                val header = LabelProvider.getLabel(2131955278, 2131955279)
                val subtitle = LabelProvider.getLabel(2131955276, 2131955277)
                DialogHelper.showDialog(header, act, subtitle,
                    icon = 2131231102,
                    positiveBtnText = LabelProvider.getLabel(2131953238, 2131953239),
                    layoutRes = 2131558894,
                    negativeBtnText = act.getString(R.string.dialog_close_button_text))
            }
            21 -> {
                val f = target as DynamicFormData
                val d = payload as View
                val s = f.type
                // The form type is normalised first and then compared, so the account-number help
                // appears only when the normalised type equals "ACCOUNT". The payload view's
                // context must be an Activity.
                val isSLAccountNumEntered = ViewExtensions.normalize(s) == "ACCOUNT"
                val context = d.context
                if (isSLAccountNumEntered) {
                    val activity = context as Activity
                    // With a clicked view, the help appears as a tooltip anchored to it. Without
                    // one, the help image is opened as an attachment.
                    if (v != null) {
                        Utility.showTooltip(v, "Where is my account number?", 2131230902)
                    } else {
                        val obj = Attachment()
                        obj.setFileType(1)
                        obj.setFilePath(Utility.helpImageUrl)
                        obj.setFileName("Where is my account number?")
                        ViewHelpers.showAttachment(activity, obj)
                    }
                } else {
                    // For every other field type, the form's own help title and message are shown
                    // in a dialog.
                    val title = f.helpTitle
                    val submitLabel = f.helpMessage
                    DialogHelper.showDialog(title, context as Activity, submitLabel)
                }
            }
            22 -> {
                val item = payload as BillingHistoryItem
                val self = target as ItemCallback? ?: return
                val goal = item.billingHistory
                val f = self.owner as BillingHistoryFragment
                // Navigation and the analytics event happen only while the fragment is attached.
                // If the navigator is null, the event is still logged.
                if (f.context != null) {
                    f.getModuleNavigator()?.let {
                        val bundle = Bundle()
                        bundle.putParcelable("com.pelnelio.scm.BILLING_HISTORY", goal)
                        it.navigate(bundle, "BILL_SUMMARY")
                    }
                    f.logAnalyticsEvent("Details of billing history", 1, "Billing and payment History")
                }
            }
            23 -> {
                val rr = target as ItemCallback? ?: return
                val f = rr.owner as CurrentBillFragment
                val page = f.getModuleNavigator()
                page?.navigate(BundleUtils.create(f.currentBillDetail, false), "PAY_BILL")
            }
            24 -> {
                (target as ScheduledPaymentCallback).onScheduledPaymentClick(payload as ScheduledPayment)
            }
            25 -> {
                val holder = target as TransactionData
                val item = payload as TransactionViewHolder
                // Flips the data's expanded flag and hands the new value to the holder. For
                // example, isExpanded false becomes true, is stored, and setExpanded(true) is
                // called.
                item.setExpanded((!holder.isExpanded).also { holder.isExpanded = it })
            }
            else -> {
                val item = payload as PageRequest
                val self = target as PageLoadListener? ?: return
                self.loadPage(item.page, item.pageSize)
            }
        }
    }
}
