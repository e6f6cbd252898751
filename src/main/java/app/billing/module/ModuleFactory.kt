/*
 * Turns a fixed index into a newly built module object when invoked. The companion keeps one
 * factory per index from 0 to 10, and callers such as YouMayAlsoAdapterDelegate wrap these in
 * LazyValue and cast the result to the class they expect.
 */
package app.billing.module

class ModuleFactory(private val index: Int) : Function0<Any> {

    companion object {
        val FIRST_MODULE = ModuleFactory(0)
        val SECOND_MODULE = ModuleFactory(1)
        val THIRD_MODULE = ModuleFactory(2)
        val FOURTH_MODULE = ModuleFactory(3)
        val FIFTH_MODULE = ModuleFactory(4)
        val SIXTH_MODULE = ModuleFactory(5)
        val SEVENTH_MODULE = ModuleFactory(6)
        val EIGHTH_MODULE = ModuleFactory(7)
        val NINTH_MODULE = ModuleFactory(8)
        val TENTH_MODULE = ModuleFactory(9)
        val ELEVENTH_MODULE = ModuleFactory(10)
    }
    override fun invoke(): Any {
        // Indexes 0 to 9 each name one class; index 10 (ELEVENTH_MODULE) and any other value fall
        // to PasswordValidationListener, and every call builds a new object.
        return when (index) {
            0 ->  IndexPayload()
            1 -> BillingHistoryModule()
            2 -> PaymentHistoryModule()
            3 -> InstallmentPlanModule()
            4 -> PaymentActivityModule()
            5 -> PaymentMethodModule()
            6 -> DiscountOptionModule()
            7 -> CurrentBillModule()
            8 -> BaseProfileViewHolder()
            9 -> ExpandableOptionsModule()
            else -> PasswordValidationListener()
        }

    }
}
