package app.rows

import app.adapterdelegate.DelegatedAdapter
import app.binding.ClickHandler
import app.items.SubTitledItem
import app.stopservice.ServiceListFragment

/**
 * A row of the service options list: the option's title over its description; a tap opens its
 * module (START_SERVICE, STOP_SERVICE, TRANSFER_SERVICE, LETTER_OF_CREDIT) through the list's host.
 */
class ServiceRowItem(val item: SubTitledItem) : DelegatedAdapter.Tappable {
    override fun onTapped(listener: Any?) {
        val fragment = (listener as ClickHandler<*>).target as ServiceListFragment
        fragment.openServiceModule(item.itemId)
    }

    override fun toString(): String = if (item.subTitle.isEmpty()) item.title else item.title + "\n" + item.subTitle
}
