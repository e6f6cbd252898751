/*
 * Zero-argument factories, each of which creates a new form fragment or module of one kind. Every
 * companion constant is a ModuleFactory with arity 0 and its own typeIndex, and invoke builds the
 * matching class. Each call constructs a new object, so repeated calls never hand back the same
 * instance.
 */
package adapter.delegates

import kotlin.jvm.internal.Lambda

/**
 * arity goes to the Lambda base and is 0 for every constant. typeIndex selects the class that
 * invoke builds.
 */
class ModuleFactory(
    arity: Int,
    private val typeIndex: Int,
) : Lambda<Any>(arity), Function0<Any> {
    /**
     * Constant TYPE_n carries typeIndex n, for n from 0 through 24.
     */
    companion object {
        val TYPE_0 = ModuleFactory(0, 0)
        val TYPE_1 = ModuleFactory(0, 1)
        val TYPE_2 = ModuleFactory(0, 2)
        val TYPE_3 = ModuleFactory(0, 3)
        val TYPE_4 = ModuleFactory(0, 4)
        val TYPE_5 = ModuleFactory(0, 5)
        val TYPE_6 = ModuleFactory(0, 6)
        val TYPE_7 = ModuleFactory(0, 7)
        val TYPE_8 = ModuleFactory(0, 8)
        val TYPE_9 = ModuleFactory(0, 9)
        val TYPE_10 = ModuleFactory(0, 10)
        val TYPE_11 = ModuleFactory(0, 11)
        val TYPE_12 = ModuleFactory(0, 12)
        val TYPE_13 = ModuleFactory(0, 13)
        val TYPE_14 = ModuleFactory(0, 14)
        val TYPE_15 = ModuleFactory(0, 15)
        val TYPE_16 = ModuleFactory(0, 16)
        val TYPE_17 = ModuleFactory(0, 17)
        val TYPE_18 = ModuleFactory(0, 18)
        val TYPE_19 = ModuleFactory(0, 19)
        val TYPE_20 = ModuleFactory(0, 20)
        val TYPE_21 = ModuleFactory(0, 21)
        val TYPE_22 = ModuleFactory(0, 22)
        val TYPE_23 = ModuleFactory(0, 23)
        val TYPE_24 = ModuleFactory(0, 24)
    }

    /**
     * The return type is Any, so the result must be cast to its class before use. For example,
     * index 2 (TYPE_2) returns a new AddressSelectionModule.
     */
    override fun invoke(): Any =
        when (typeIndex) {
            0 -> {
                CountryFieldFragment()
            }

            1 -> {
                PasswordFieldFragment()
            }

            2 -> {
                AddressSelectionModule()
            }

            3 -> {
                ZipCodeFieldFragment()
            }

            4 -> {
                PaymentFieldFragment()
            }

            5 -> {
                AccountFieldFragment()
            }

            6 -> {
                GmsFieldFragment()
            }

            7 -> {
                ChooserFragment()
            }

            8 -> {
                ZipFieldFragment()
            }

            9 -> {
                AddressFieldFragment()
            }

            10 -> {
                TcpaFieldFragment()
            }

            11 -> {
                DateFieldFragment()
            }

            12 -> {
                MaskedFieldFragment()
            }

            13 -> {
                SsnFieldFragment()
            }

            14 -> {
                PhoneNumberFieldFragment()
            }

            15 -> {
                LocationMarkerFactory()
            }

            16 -> {
                AddressFormFragment()
            }

            17 -> {
                NameFieldFragment()
            }

            18 -> {
                CustomerFieldFragment()
            }

            19 -> {
                ContactFieldFragment()
            }

            20 -> {
                CheckboxGroupModule()
            }

            21 -> {
                PhoneFieldFragment()
            }

            22 -> {
                MapMarkerModule()
            }

            23 -> {
                EmailFieldFragment()
            }

            else -> {
                // Index 24, and any index not listed above (negative or beyond 24), falls through
                // to StateFieldFragment.
                StateFieldFragment()
            }
        }
}
