package app.textinput

import adapter.AdapterItem
import app.util.helpers.CompatHelper
import model2.EfficiencyProgramData
import model2.IndexPayload
import model2.ItemRecord

/** A row of a tips list: one efficiency tip (shown by its label); a tap opens the tip's detail. */
class EfficiencyTipItem(val tip: EfficiencyProgramData?) : AdapterItem, app.adapterdelegate.DelegatedAdapter.Tappable {
    override fun onTapped(listener: Any?) {
        val program = tip ?: return
        (listener as? app.callback.TipActionHandler)?.onOpenTipDetail(program)
    }

    override fun toString(): String = tip?.label.orEmpty()
}

/** The saving goal row of the tips screen's goal tab. */
class IndexItem(val payload: IndexPayload) : AdapterItem

/** The action row under the goal: what its button does with the goal. */
class ActionItem(val action: (CompatHelper, IndexPayload) -> Unit) : AdapterItem

/** A card row of a list, showing [data]. */
class CardItem<T> : AdapterItem {
    var data: T? = null
}

/** A row of the efficiency menu: one program and its enrolment status. */
class ItemRecordField : AdapterItem {
    var item: ItemRecord? = null
}
