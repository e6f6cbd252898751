/*
 * Wraps one payment OptionItem so that it can serve as an AdapterItem.
 */
package payment

import adapter.AdapterItem
import com.pelnelio.scm.application.chooser.OptionItem

data class ModuleData(
    val paymentOption: OptionItem
): AdapterItem
