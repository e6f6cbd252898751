package module.items

import adapter.AdapterItem

/**
 * The last row of the service account list, which links another account.
 */
class LinkAccountItem : AdapterItem {
    var title: String = ""
}
