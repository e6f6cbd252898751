package app.billing.home

import adapter.AdapterItem

/**
 * Adapter item of the dashboard's billing card, wrapping a single mutable string.
 */
data class ModuleData2(
    var data: String = ""
) : AdapterItem
