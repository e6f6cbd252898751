package paymentmethod

import app.base.BaseFragment
import app.font.FormField
import com.pelnelio.scm.module.common.model.SCMState

/**
 * The base of a billing address form with an address search: a chosen place fills the address
 * fields and the state (ChipViewHolder.onPlaceSelected).
 */
abstract class BillingAddressFragment : BaseFragment() {
    var searchField: FormField? = null
    var addressLineField: FormField? = null
    var cityField: FormField? = null
    var stateField: FormField? = null
    var zipCodeField: FormField? = null
    var selectedState: SCMState? = null
}
