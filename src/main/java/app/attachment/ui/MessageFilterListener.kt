package app.attachment.ui

import message.model.NotificationFilterState

/** Told which categories the filter sheet (MessageFilterFragment) applies: the new filter and the one it opened with. */
interface MessageFilterListener {
    fun onNotificationFilterClick(appliedFilter: NotificationFilterState?, originalFilter: NotificationFilterState?)
}
