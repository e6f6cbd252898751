/*
 * A predicate, usable with filter or any, that matches a FormValue whose value equals the given
 * meter's meterNumber.
 */
package adapter.delegates

import app.account.model.PremiseMeter
import app.model3.FormValue

class SavedResponseFilter(private val item: PremiseMeter): (FormValue) -> Boolean {
    override fun invoke(savedResponse: FormValue): Boolean {
        return savedResponse.value == item.meterNumber
    }
}
