package app.mapper

import app.account.model.ServiceEntry
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl

/**
 * Turns an appointment time slot into the option a chooser shows: its id, and its label as the
 * title.
 */
object ServiceItemMapper {
    @JvmStatic
    fun toOptionItem(entry: ServiceEntry): OptionItem = OptionItemImpl(entry.slotId, entry.label)
}

/** Same as ServiceItemMapper.toOptionItem. */
fun toOptionItem(entry: ServiceEntry): OptionItem = ServiceItemMapper.toOptionItem(entry)

/** Same as ServiceItemMapper.toOptionItem. */
@JvmName("slotToOptionItem")
fun ServiceEntry.toOptionItem(): OptionItem = ServiceItemMapper.toOptionItem(this)
