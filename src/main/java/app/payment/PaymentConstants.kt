package app.payment

import android.os.Bundle
import app.common2.BundleUtils
import datautil.AppUtils

/**
 * Readers of the payment method screens' arguments (the bundle that BundleUtils.createPaymentBundle
 * makes): the action (1 pick or add within a payment, 2 manage saved methods), the method
 * visibility (1 bank accounts, 2 cards, 3 all, 4 cards and bank accounts), the module the screens
 * were opened from, the sub-action (3 add, 4 update) and the selected method.
 */
object PaymentConstants {

    /** Payment method types the app offers, in the order the chooser shows them. */
    val methodList: List<String> = listOf("CARD", "BANK", "PAYPAL", "GOOGLE_PAY", "VENMO", "APPLE_PAY")

    /** The same list, under the names the bundle and result code read it by. */
    val defaultList: List<String> get() = methodList
    val paymentMethods: List<String> get() = methodList

    /** Modules whose payment needs a saved method (1 AutoPay, 4 scheduled payment): saving is forced. */
    val typeIds: Set<Int> = setOf(1, 4)

    @JvmStatic
    fun getAction(bundle: Bundle?): Int = bundle?.getInt(BundleUtils.KEY_ACTION, 1) ?: 1

    @JvmStatic
    fun getMethodVisibility(bundle: Bundle?): Int = bundle?.getInt(BundleUtils.KEY_METHOD_VISIBILITY, 3) ?: 3

    @JvmStatic
    fun getModuleFrom(bundle: Bundle?): Int = bundle?.getInt(BundleUtils.KEY_MODULE_FROM, 0) ?: 0

    /** The screen the payment method form was opened from (the module-from code). */
    @JvmStatic
    fun getLaunchSource(bundle: Bundle?): Int = getModuleFrom(bundle)

    @JvmStatic
    fun getSubAction(bundle: Bundle?): Int = bundle?.getInt("com.pelnelio.scm.EXTRA_SUB_ACTION", 3) ?: 3

    @JvmStatic
    fun getPaymentMethodData(bundle: Bundle?): PaymentMethod? =
        if (bundle == null) null
        else AppUtils.getParcelableCompat(bundle, "com.pelnelio.scm.PAYMENT_METHOD_DATA", PaymentMethod::class.java) as PaymentMethod?
}
