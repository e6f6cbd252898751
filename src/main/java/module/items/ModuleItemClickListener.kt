/*
 * Handles taps on account-information rows described by an InputFieldModel. Kind 0 casts the
 * adapter's target to AccountInfoFragment and copies the service address's phones, email and
 * customer number into a fresh NameFormState on the fragment. It then picks an action by the
 * model's inputType: a nickname or email edit dialog, a confirm dialog for types 18 and 19, the
 * mailing address screen, the bill format update, or a paperless enrollment bottom sheet. Any
 * other kind reacts only to inputType 15, building a SampleBillDialogFragment. The fragment hosts
 * every dialog, and listeners bound to it receive the results.
 */
package module.items

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.account4.AccountInfoFragment
import app.account4.DialogResultListener
import app.account4.EmailDialogResultListener
import app.account4.SampleBillDialogFragment
import app.account4.SettingsClickListener
import app.attachment.ui.DelegatingHandler
import app.payment.model.PaperlessOption.CodeMapper
import app.dashboard.ui.ConfirmDialogBuilder
import app.dispatch3.DispatchAdapter
import app.form.InputFieldModel
import app.init2.BillingServiceProvider
import app.model.NameFormState
import app.payment.model.PaperlessOption
import app.util.AppUtils
import app.util.UiHelper
import accountselector.FieldEditDialogBuilder
import accountselector.FieldInputType
import com.bumptech.glide.c_2
import com.google.android.gms.internal.measurement.J1_2
import org.json.JSONObject

/**
 * itemClickListener.target must be an AccountInfoFragment for kind 0, and also for other kinds
 * when inputType is 15, or the cast throws.
 */
class ModuleItemClickListener(
    val itemClickListener: DispatchAdapter,
    val item: InputFieldModel,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when(kind){
            0->{

                val accountInfoFragment: AccountInfoFragment =
                    this.itemClickListener.target as AccountInfoFragment
                // A new NameFormState replaces any earlier one on every kind 0 tap, before the
                // input type is checked. So even types that fall through to return still reset
                // serviceInfo.
                val info: NameFormState = NameFormState()
                accountInfoFragment.serviceInfo = info
                // With a null serviceAddress, every getter is skipped by the safe call and
                // AppUtils.orEmpty receives null for each field.
                val tmpTitle: String = AppUtils.orEmpty(
                    accountInfoFragment.serviceAddress?.getPrimaryPhoneNumber()
                )
                info.primaryPhone = tmpTitle
                info.primaryPhoneType = AppUtils.orEmpty(
                    accountInfoFragment.serviceAddress?.getPrimaryPhoneType()
                )
                info.secondaryPhone = AppUtils.orEmpty(
                    accountInfoFragment.serviceAddress?.getSecondaryPhoneNumber()
                )
                info.secondaryPhoneType = AppUtils.orEmpty(
                    accountInfoFragment.serviceAddress?.getSecondaryPhoneType()
                )
                info.email = AppUtils.orEmpty(accountInfoFragment.serviceAddress?.getEmailAddress())
                info.customerNumber = AppUtils.orEmpty(
                    accountInfoFragment.serviceAddress?.getCustomerNumber()
                )
                // title falls back to an empty string when the model has none. It labels the email
                // dialog and both title lines of the confirm dialog.
                val title: String = item.title.orEmpty()

                val invalidMessage: String = item.invalidErrorMessage
                val blankErrorMessage: String = item.blankErrorMessage

                // Only types 11, 13, 14, 15, 18, 19 and 20 are handled. Any other type returns at
                // the else branch with no effect beyond the serviceInfo reset.
                when (val inputType: Int = item.inputType) {
                    11 -> {
                        var title1: String = title
                        // Inside this branch inputType is always 11, so the label is always the
                        // edit-nickname string and the model's title is never shown here.
                        if (inputType == 11) {
                            title1 = accountInfoFragment.formatResourceStrings(
                                com.pelnelio.scm.R.string.ma_edit_nickname,
                                com.pelnelio.scm.R.string.ma_edit_nickname_s
                            )
                        }
                        // The nickname dialog is required and takes its blank and invalid messages
                        // from the model. A subtitle that AppUtils.isNullOrEmpty judges empty is
                        // replaced by an empty string as the prefilled value.
                        val dialog: FieldEditDialogBuilder = FieldEditDialogBuilder()
                        dialog.label = title1
                        dialog.value = (if (AppUtils.isNullOrEmpty(item.subTitle)) "" else item.subTitle).toString()
                        dialog.enabled = (false)
                        dialog.inputType = (FieldInputType.NICK_NAME)
                        dialog.required = (true)
                        dialog.blankErrorMessage = (blankErrorMessage)
                        dialog.required = (true)
                        dialog.invalidErrorMessage = (invalidMessage)
                        dialog.showKeyboard = (false)
                        // The dialog is added to the fragment's child fragment manager, so it
                        // belongs to that fragment rather than to the activity.
                        dialog.show(
                            accountInfoFragment.getChildFragmentManager(),
                            EmailDialogResultListener(accountInfoFragment),
                            DelegatingHandler(accountInfoFragment, 5)
                        )

                        // The nickname, mailing address and paperless branches each make this same
                        // openInfoPage call with their own menu message.
                        accountInfoFragment.openInfoPage(
                            "",
                            1,
                            "Edit Nickname Menu is clicked"
                        )

                    }

                    13 -> {
                        // Without a communication listener no screen opens, but the menu click is
                        // still reported below.
                        val fragmentCommListener = accountInfoFragment.getFragmentCommListener()
                        if (fragmentCommListener != null) {
                            // Missing account and customer numbers become empty strings, so the
                            // bundle always carries both keys.
                            val accountNumber: String = accountInfoFragment.serviceAddress?.getServiceAccountNumber() ?: ""
                            val customerNumbere = accountInfoFragment.serviceAddress?.getCustomerNumber() ?: ""

                            val MailingAddress = accountInfoFragment.serviceAddress?.getMailingAddress()
                            // A mailing address that AppUtils.isNotNullOrEmpty rejects is parsed
                            // as "{}" instead. A non-empty string that is not valid JSON still
                            // makes the JSONObject constructor throw JSONException.
                            val mailingAddress = c_2.n(
                                JSONObject(
                                    if (AppUtils.isNotNullOrEmpty(MailingAddress)) {
                                        MailingAddress!!
                                    } else "{}"
                                )
                            )

                            val bundle: Bundle = Bundle()
                            // The value returned by c_2.n is stored with putSerializable, so it
                            // must be Serializable.
                            bundle.putSerializable("com.pelnelio.scm.MAILING_ADDRESS", mailingAddress)
                            bundle.putString("com.pelnelio.scm.ACCOUNT_NUMBER", accountNumber)
                            bundle.putString("com.pelnelio.scm.CUSTOMER_NUMBER", customerNumbere)
                            fragmentCommListener.showFragment(bundle, "SERVICE_MAILING_ADDRESS")
                        }
                        accountInfoFragment.openInfoPage(
                            "",
                            1,
                            "Edit Mailing Address Menu is clicked"
                        )
                    }

                    15 -> {
                        // Type 15 is handed entirely to the fragment. The sample bill dialog for
                        // the same type is reached only through a listener kind other than 0.
                        accountInfoFragment.updateBillFormat()
                    }

                    14 -> {
                        val status1: PaperlessOption
                        // With no service address the status is UN_ENROLLED. Otherwise
                        // PaperlessOption.codeMapper maps the paperless code, using 0 when the
                        // code is absent. The result is stored as enrollStatus before either
                        // bottom sheet can open.
                        if(accountInfoFragment.serviceAddress != null){
                            val codeMapper: CodeMapper = PaperlessOption.codeMapper
                            val paperlessOption =
                                accountInfoFragment.serviceAddress?.getPaperlessOption() ?: 0
                            status1 =codeMapper.fromCode(paperlessOption)

                        }else status1 = PaperlessOption.UN_ENROLLED


                        accountInfoFragment.enrollStatus = status1
                        val billingServiceProviders = BillingServiceProvider.providers
                        val paperlessOption = accountInfoFragment.serviceAddress?.getPaperlessOption()
                        // A code of 1 opens the unenroll sheet and a code of 0 opens the enroll
                        // sheet. A null code counts as 0 only in this first test, so it then fails
                        // the == 0 test below and returns without a sheet. For example, codes 2
                        // and null both show nothing.
                        if ((paperlessOption ?: 0) == 1) {
                            accountInfoFragment.openInfoPage(
                                "",
                                1,
                                "Unenroll From Paperless Menu is clicked"
                            )
                            val subtitleText: String? = accountInfoFragment.formatResourceStrings(
                                com.pelnelio.scm.R.string.ma_paperless_male_message,
                                com.pelnelio.scm.R.string.ma_paperless_male_message_s
                            )
                            // requireActivity throws IllegalStateException when the fragment is
                            // detached, so this sheet assumes an attached fragment.
                            val activity: FragmentActivity = accountInfoFragment.requireActivity()
                            val titleText: String? = accountInfoFragment.formatResourceStrings(
                                com.pelnelio.scm.R.string.module_item_format_resource_strings,
                                com.pelnelio.scm.R.string.module_item_format_resource_strings_default
                            )
                            val negativeText: String? = accountInfoFragment.formatResourceStrings(
                                com.pelnelio.scm.R.string.action_cancel,
                                com.pelnelio.scm.R.string.action_cancel_suffix
                            )
                            // Cancel and confirm for unenrolling use SettingsClickListener codes 2
                            // and 3. The enroll sheet below uses codes 4 and 5.
                            val negativeListener: SettingsClickListener =
                                SettingsClickListener(accountInfoFragment, 2)
                            val positiveText: String? = accountInfoFragment.formatResourceStrings(
                                com.pelnelio.scm.R.string.ma_unenroll_female_message,
                                com.pelnelio.scm.R.string.ma_unenroll_female_message_s
                            )
                            val positiveListener: SettingsClickListener = SettingsClickListener(accountInfoFragment, 3)

                            // Both sheets pass the same trailing arguments, two nulls and 65288,
                            // and differ only in their texts and listener codes.
                            UiHelper.showBottomSheet(
                                subtitleText,
                                activity,
                                titleText,
                                positiveText,
                                positiveListener,
                                negativeText,
                                negativeListener,
                                null,
                                null,
                                65288
                            )
                            return
                        } else {
                            val paperlessOption1 = accountInfoFragment.serviceAddress?.getPaperlessOption()
                            if (paperlessOption1 == 0) {
                                accountInfoFragment.openInfoPage(
                                    "",
                                    1,
                                    "Enroll In Paperless Menu is clicked"
                                )
                                // This sheet is reached only when the code is exactly 0. It
                                // mirrors the unenroll sheet with enrollment texts.
                                val subtitleText: String? = accountInfoFragment.formatResourceStrings(
                                    com.pelnelio.scm.R.string.ma_paperless_female_message,
                                    com.pelnelio.scm.R.string.ma_paperless_female_message_s
                                )
                                val activity: FragmentActivity = accountInfoFragment.requireActivity()
                                val titleText: String? = accountInfoFragment.formatResourceStrings(
                                    com.pelnelio.scm.R.string.ma_paperless_additional_message,
                                    com.pelnelio.scm.R.string.ma_paperless_additional_message_s
                                )
                                val negativeText: String? = accountInfoFragment.formatResourceStrings(
                                    com.pelnelio.scm.R.string.action_cancel,
                                    com.pelnelio.scm.R.string.action_cancel_suffix
                                )
                                val negativeListener: SettingsClickListener =
                                    SettingsClickListener(accountInfoFragment, 4)
                                val positiveText: String? = accountInfoFragment.formatResourceStrings(
                                    com.pelnelio.scm.R.string.ma_enroll_male_message,
                                    com.pelnelio.scm.R.string.ma_enroll_male_message_s
                                )
                                val positiveListener: SettingsClickListener =
                                    SettingsClickListener(accountInfoFragment, 5)

                                UiHelper.showBottomSheet(
                                    subtitleText,
                                    activity,
                                    titleText,
                                    positiveText,
                                    positiveListener,
                                    negativeText,
                                    negativeListener,
                                    null,
                                    null,
                                    65288
                                )
                                return
                            }
                            return
                        }
                    }

                    18, 19 -> {

                        // The builder takes item.maxLength. Type 18 turns on the warning and both
                        // error flags, while type 19 starts with them off. hasBlankError is then
                        // forced to true for both types, so only the warning and invalid-error
                        // flags differ.
                        val dialog: ConfirmDialogBuilder = ConfirmDialogBuilder(item.maxLength)
                        dialog.title = (title )
                        dialog.subtitle = (title )
                        // The model's subtitle is passed as is, without the empty-string fallback
                        // used for the nickname.
                        dialog.value = (item.subTitle)
                        dialog.hasBlankError = (item.inputType == 18)
                        dialog.hasInvalidError = (item.inputType == 18)
                        dialog.isCancellable = (false)
                        dialog.isWarning = (item.inputType == 18)
                        dialog.hasBlankError = (true)

                        dialog.invalidErrorMessage = (invalidMessage)
                        dialog.hasBlankError = (true)
                        dialog.blankErrorMessage = (blankErrorMessage)
                        // The result receiver gets code 7, the fragment and the tapped item.
                        dialog.show(
                            accountInfoFragment.getChildFragmentManager(),
                            J1_2(7, accountInfoFragment, item)
                        )


                    }
                    20 -> {

                        // The email dialog mirrors the nickname one but keeps the model's own
                        // title and subtitle and uses EMAIL input. It reports through
                        // DialogResultListener with the item and code 0, and passes no third
                        // handler.
                        val dialog1: FieldEditDialogBuilder = FieldEditDialogBuilder()
                        dialog1.label = (title)
                        dialog1.value = (item.subTitle)
                        dialog1.enabled = (false)
                        dialog1.inputType = (FieldInputType.EMAIL )
                        dialog1.showKeyboard = (false)
                        dialog1.required = (true)
                        dialog1.blankErrorMessage = (blankErrorMessage )
                        dialog1.required = (true)
                        dialog1.invalidErrorMessage = (invalidMessage )
                        val childFragmentManager: FragmentManager = accountInfoFragment.getChildFragmentManager()
                        dialog1.show(
                            childFragmentManager,
                            DialogResultListener(accountInfoFragment, item, 0),
                            null
                        )
                    }

                    else -> return
                }
            }
            else ->{
                // Listener kinds other than 0 act only for inputType 15. They hand a new
                // SampleBillDialogFragment, the child fragment manager and the
                // BillFormatDetailDialogFragment tag to e0. Every other type does nothing.
                if (item.inputType == 15) {
                    val accountInfoFragment: AccountInfoFragment =
                        this.itemClickListener.target as AccountInfoFragment
                    val billFormatDetailDialogFragment: SampleBillDialogFragment =
                        SampleBillDialogFragment()
                    val supportFragmentManager: FragmentManager = accountInfoFragment.getChildFragmentManager()
                    billFormatDetailDialogFragment.e0(
                        supportFragmentManager,
                        "BillFormatDetailDialogFragment"
                    )
                }
            }

        }

    }
}
