/*
 * Wraps a mutable Store as an AdapterItem; equality follows that Store.
 */
package app.modules

import adapter.AdapterItem
import app.payment.model.Store

data class ModuleData(var data: Store) : AdapterItem {

}
