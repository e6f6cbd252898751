package app.account.model

/**
 * The work dates offered for a service order (GET_WORKING_DATES): one entry per date, each with
 * the time slots of that date in its items. The list goes by both workDates and entries.
 */
class ProfileData {
    var workDates: ArrayList<BillCycleEntry> = ArrayList()

    var entries: ArrayList<BillCycleEntry>
        get() = workDates
        set(value) {
            workDates = value
        }

    /** The same dates, as the guest transfer form reads them. */
    val items: ArrayList<BillCycleEntry> get() = workDates
}
