package app.billing.home

import app.adapter.AdapterItem

/**
 * Adapter item that wraps a single mutable string.
 */
data class ModuleData(
    var data: String
) : AdapterItem
