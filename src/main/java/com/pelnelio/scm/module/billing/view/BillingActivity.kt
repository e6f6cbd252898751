/*
 * Hosts the billing screens in one activity: onCreate reads a module id from the launch intent and
 * hands it, with the intent extras, to openModule, which maps the id to one fragment and swaps it
 * in through FormDataUtils.replaceFragment. Several ids can lead to the same fragment; for example
 * "PAY_BILL" and "PAY_NOW" both show BillingFragment2. Because openModule is a public ModuleHost
 * override, it can be called again after startup with another id, and each call builds a new
 * fragment instance. The moduleId field holds only the id chosen at startup, since openModule
 * switches on its own parameter and never updates the field.
 */
package com.pelnelio.scm.module.billing.view

import android.os.Bundle
import app.account.AutoPayEnrollmentFragment
import app.account.AutoPayFragment
import app.base.BaseActivity
import app.base.ToolbarConfig
import app.attachment.ui.ContactUsFragment2
import app.billing.budget.BudgetBillingFragment
import app.billing.texttopay.TextToPayFragment
import app.billing.texttopay.TextToPayFragment2
import app.callbacks.PaymentLocationDetailFragment
import app.callbacks.PaymentLocationsFragment
import navigation.ModuleHost
import app.util.FormDataUtils
import billing.extension.PaymentArrangementFragment
import billing.extension.ProfileFragment
import billing.extension.RequestPaymentExtensionFragment
import billing.history.BillSummaryFragment
import billing.history.BillingHistoryFragment
import billing.payment.BillingFragment2
import billing.payment.CurrentBillFragment
import billing.payment.ScheduledPaymentsFragment
import com.pelnelio.scm.R

class BillingActivity : BaseActivity(), ModuleHost {
    /**
     * Starts as "BILLING", so a launch without the module id extra shows CurrentBillFragment;
     * onCreate overwrites it from the intent when the extra is present.
     */
    var moduleId: String = "BILLING"

    companion object {
        const val ZERO_VALUE = 0
    }

    // Shows the fragment for the given module id; unknown ids are ignored.
    override fun openModule(
        bundle: Bundle?,
        moduleId: String
    ) {
        val fragmentManager = supportFragmentManager
        // The parameter moduleId shadows the field of the same name and the switch uses the
        // argument, so passing "BILL_SUMMARY" opens that screen even while the field still says
        // "BILLING".
        when (moduleId) {
            "BILLING",
            "BILLING_UTILITY_BILL" ->
                {
                    val fragment = CurrentBillFragment()
                    // A fresh Bundle is built so the fragment always gets non-null arguments, even
                    // when bundle is null, and holds its own Bundle object rather than the
                    // caller's; putAll copies the entries but not the objects stored in them.
                    val bundle1 = Bundle()
                    if (bundle != null) {
                        bundle1.putAll(bundle)
                    }
                    fragment.setArguments(bundle1)
                    // The third flag is false here; it is true only for BILL_SUMMARY,
                    // REQUEST_EXTENSION, REQUEST_INSTALLMENT_PLAN, BILLING_EQUAL_PAYMENT_PLAN and
                    // BILLING_PAYMENT_LOCATION_DETAIL, while the fourth flag is true in every
                    // branch of this activity.
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "CurrentBillFragment",
                        false,
                        true
                    )
                }

            "BILL_SUMMARY" ->
                {
                    val fragment = BillSummaryFragment()
                    val bundle1 = Bundle()
                    if (bundle != null) {
                        bundle1.putAll(bundle)
                    }
                    fragment.setArguments(bundle1)
                    // The tag "BillingSummaryFragment" differs from the class name
                    // BillSummaryFragment, so any lookup by tag for this screen has to use this
                    // exact string.
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "BillingSummaryFragment",
                        true,
                        true
                    )
                }

            "PAY_BILL",
            "PAY_NOW" ->
                {
                    // Same fragment and tag as the PAY_NOW branch of DorneTorActivity, but this
                    // activity passes false as the third flag where that one passes true.
                    val fragment = BillingFragment2()
                    val bundle1 = Bundle()
                    if (bundle != null) {
                        bundle1.putAll(bundle)
                    }
                    fragment.setArguments(bundle1)
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "PayBillFragment",
                        false,
                        true
                    )
                }

            "SCHEDULED_PAYMENTS" ->
                {
                    val fragment = ScheduledPaymentsFragment()
                    val bundle1 = Bundle()
                    if (bundle != null) {
                        bundle1.putAll(bundle)
                    }
                    fragment.setArguments(bundle1)
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "ScheduledPaymentsFragment",
                        false,
                        true
                    )
                }

            "BILLING_AUTO_PAY" ->
                {
                    val fragment = AutoPayFragment()
                    val bundle1 = Bundle()
                    if (bundle != null) {
                        bundle1.putAll(bundle)
                    }
                    fragment.setArguments(bundle1)
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "AutoPayFragment",
                        false,
                        true
                    )
                }

            "BILLING_QUERIES" ->
                {
                    // Billing questions reuse ContactUsFragment2, and the tag is
                    // "BILLING_QUESTION_FRAGMENT" rather than a class-style name like the other
                    // branches.
                    val fragment = ContactUsFragment2()
                    val bundle1 = Bundle()
                    if (bundle != null) {
                        bundle1.putAll(bundle)
                    }
                    fragment.setArguments(bundle1)
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "BILLING_QUESTION_FRAGMENT",
                        false,
                        true
                    )
                }

            "BILLING_HISTORY" ->
                {
                    val fragment = BillingHistoryFragment()
                    val bundle1 = Bundle()
                    if (bundle != null) {
                        bundle1.putAll(bundle)
                    }
                    fragment.setArguments(bundle1)
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "BillingHistoryFragment",
                        false,
                        true
                    )
                }

            "REQUEST_EXTENSION" ->
                {
                    // REQUEST_EXTENSION has its own screen, separate from
                    // BILLING_PAYMENT_EXTENSION, which is handled by the
                    // PaymentArrangementFragment branch further down.
                    val fragment = RequestPaymentExtensionFragment()
                    val bundle1 = Bundle()
                    if (bundle != null) {
                        bundle1.putAll(bundle)
                    }
                    fragment.setArguments(bundle1)
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "RequestPaymentExtensionFragment",
                        true,
                        true
                    )
                }

            "REQUEST_INSTALLMENT_PLAN" ->
                {
                    // REQUEST_INSTALLMENT_PLAN shows ProfileFragment under the tag
                    // "RequestInstallmentPlanFragment", while BILLING_INSTALLMENT_PLAN goes to
                    // PaymentArrangementFragment instead.
                    val fragment = ProfileFragment()
                    val bundle1 = Bundle()
                    if (bundle != null) {
                        bundle1.putAll(bundle)
                    }
                    fragment.setArguments(bundle1)
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "RequestInstallmentPlanFragment",
                        true,
                        true
                    )
                }

            "BILLING_EQUAL_PAYMENT_PLAN" ->
                {
                    // The equal payment plan id maps to BudgetBillingFragment under the tag
                    // "EPPFragment".
                    val fragment = BudgetBillingFragment()
                    val bundle1 = Bundle()
                    if (bundle != null) {
                        bundle1.putAll(bundle)
                    }
                    fragment.setArguments(bundle1)
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "EPPFragment",
                        true,
                        true
                    )
                }

            "ENROLL_PAYMENT_ARRANGEMENT", "BILLING_PAYMENT_ARRANGEMENT", "PAYMENT_ARRANGEMENT",
            "BILLING_INSTALLMENT_PLAN", "BILLING_PAYMENT_EXTENSION" ->
                {
                    // Five ids share this branch and openModule does not pass the id itself; when
                    // launched from onCreate with the "com.pelnelio.scm.KEY_MODULE_ID" extra set,
                    // that entry is still in the copied bundle, so the fragment can read which id
                    // opened it, but a direct openModule call gives it only what the caller put in
                    // the bundle.
                    val fragment = PaymentArrangementFragment()
                    val bundle1 = Bundle()
                    if (bundle != null) {
                        bundle1.putAll(bundle)
                    }
                    fragment.setArguments(bundle1)
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "PaymentArrangementFragment",
                        false,
                        true
                    )
                }

            "ENROLL_TEXT_TO_PAY" ->
                {
                    // ENROLL_TEXT_TO_PAY and BILLING_TEXT_TO_PAY use two different classes,
                    // TextToPayFragment here and TextToPayFragment2 below, with tags
                    // "EnrollTextToPayFragment" and "TextToPayFragment".
                    val fragment = TextToPayFragment()
                    val bundle1 = Bundle()
                    if (bundle != null) {
                        bundle1.putAll(bundle)
                    }
                    fragment.setArguments(bundle1)
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "EnrollTextToPayFragment",
                        false,
                        true
                    )
                }

            "BILLING_TEXT_TO_PAY" ->
                {
                    val fragment = TextToPayFragment2()
                    val bundle1 = Bundle()
                    if (bundle != null) {
                        bundle1.putAll(bundle)
                    }
                    fragment.setArguments(bundle1)
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "TextToPayFragment",
                        false,
                        true
                    )
                }

            "ENROLL_AUTO_PAY" ->
                {
                    // Enrollment uses AutoPayEnrollmentFragment, a different class from the
                    // AutoPayFragment shown for BILLING_AUTO_PAY.
                    val fragment = AutoPayEnrollmentFragment()
                    val bundle1 = Bundle()
                    if (bundle != null) {
                        bundle1.putAll(bundle)
                    }
                    fragment.setArguments(bundle1)
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "EnrollAutoPayFragment",
                        false,
                        true
                    )
                }

            "BILLING_PAYMENT_LOCATION" ->
                {
                    val fragment = PaymentLocationsFragment()
                    // Unlike the branches above, the caller's bundle becomes the arguments
                    // directly with no copy, and when bundle is null no arguments are set, so the
                    // fragment's arguments stay null.
                    if (bundle != null) {
                        fragment.setArguments(bundle)
                    }
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "PaymentLocationMapFragmentNew",
                        false,
                        true
                    )
                }

            "BILLING_PAYMENT_LOCATION_DETAIL" ->
                {
                    // Same direct hand-off of the bundle as the location list, but this detail
                    // screen passes true as the third flag where the list passes false.
                    val fragment = PaymentLocationDetailFragment()
                    if (bundle != null) {
                        fragment.setArguments(bundle)
                    }
                    FormDataUtils.replaceFragment(
                        fragmentManager,
                        fragment,
                        "PaymentLocationDetailFragment",
                        true,
                        true
                    )
                }
        }
    }

    /**
     * No action is taken here when the host is told a module was dismissed.
     */
    override fun onModuleDismissed() {
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The layout is set before openModule runs, so the views of activity_app_module are in
        // place before any fragment transaction starts.
        setContentView(R.layout.activity_app_module)

        intent.extras?.let {
            // getString with a default returns "BILLING" unchanged when the key is absent or
            // mapped to null, so moduleId is never null after this.
            moduleId = it.getString("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
        }
        // The full extras, including the module id entry, become the first fragment's arguments;
        // with no extras null is passed, and the copying branches then give the fragment an empty
        // Bundle.
        val extras = intent?.extras
        // A non-null saved state means the activity is being recreated and the fragment manager
        // restores its fragments itself; opening the module again would run a second replace on
        // top of the restored one.
        if (bundle == null) {
            openModule(extras, moduleId)
        }
    }

    /**
     * Always returns null, so this activity supplies no ToolbarConfig through this method.
     */
    override fun getStartupDialog(): ToolbarConfig? {
        return null
    }

}
