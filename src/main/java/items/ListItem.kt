package items

/** A row of the outage range list (SwitchRunnable kind 22): its icon and label. */
class ListItem {
    var label: IconLabel? = null
}
