package app.billing.home

import adapter.AdapterItem
import app.banner.CompareType

/**
 * Caption text, dashboard flag and which period the comparison covers.
 */
data class ModuleData(
    var data: String = "",
    var isDashboard: Boolean = false,
    var billCompareType: CompareType = CompareType.LAST_MONTH
) : AdapterItem {
    /** Whether the card also offers comparing with the customer's own usage. */
    var showCompareOwn: Boolean = false
}
