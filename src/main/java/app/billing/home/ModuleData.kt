package app.billing.home

import adapter.AdapterItem
import app.banner.CompareType

/**
 * Caption text, dashboard flag and which period the comparison covers.
 */
data class ModuleData(
    var data: String,
    var isDashboard: Boolean,
    var billCompareType: CompareType
) : AdapterItem
