package app.account.model

import billing.history.HistoryComparator
import app.util.SupportLinks
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The work dates offered for a service order: bills holds the dates, extras the time slots of each
 * date by its text, pastBills every slot. The chosen date (selectedDate) and the first offered date
 * (firstDate) are kept for the whole flow.
 */
class BillCycleDates {
    var bills: ArrayList<BillCycleEntry> = ArrayList()
    var active = ""
    var label = ""
    var rawDate = ""
    var pendingBills: ArrayList<Any> = ArrayList()
    var pastBills: ArrayList<ServiceEntry> = ArrayList()
    var futureBills: ArrayList<Any> = ArrayList()
    val extras = HashMap<String, Any>()

    val nextDueDate: Date get() {
        val dates = bills.map { it.parseDate() }
        // Returns the earliest bill date after now, assuming the comparator sorts ascending; with
        // no future bills it falls back to the current time.
        val sorted = dates.sortedWith(HistoryComparator(4))
        for (date in sorted) {
            if (date.after(Date())) return date
        }
        return Date()
    }

    val lastDate: Date get() {
        val dates = bills.map { it.parseDate() }
        val sorted = dates.sortedWith(HistoryComparator(5))
        // Throws NoSuchElementException when bills is empty.
        return sorted.last()
    }

    val dates: ArrayList<Date>
        get() = ArrayList(bills.map { it.parseDate() })

    fun parseRawDate(): Date {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return try {
            // An unparsable or empty rawDate falls back to the next due date rather than failing.
            format.parse(rawDate) ?: nextDueDate
        } catch (e: Exception) {
            nextDueDate
        }
    }

    /** The raw (preferred) date, as the stop flow reads it. */
    fun convertFromRawInactiveDate(): Date = parseRawDate()

    /** The date last chosen (setSelectedDate), or the next due date when none was or it is not offered. */
    fun selectedDate(): Date = findBillByDateText(selectedDateText)?.parseDate() ?: nextDueDate

    private fun findBillByDateText(text: String): BillCycleEntry? = bills.firstOrNull { it.dateText == text }

    /**
     * Despite its name this formats the next due date, not rawDate, using the localized long
     * pattern.
     */
    fun formatRawDate(): String {
        val outputFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        val targetFormat = SimpleDateFormat(SupportLinks.helper.getLongDatePattern(), Locale.getDefault())
        return try {
            targetFormat.format(nextDueDate)
        } catch (e: Exception) {
            nextDueDate.toString()
        }
    }

    /** "Y" when the premise may be started on these dates (the start flow's eligibility). */
    var eligibleFlag = "Y"

    /** The agencies that must visit on the chosen date (the agency row shows only with some). */
    val agencies = ArrayList<String>()

    /** The first and the last date offered. */
    val startDate: Date get() = dates.minOrNull() ?: Date()

    val endDate: Date get() = dates.maxOrNull() ?: Date()

    /** The first date offered, as the server writes it (MM/dd/yyyy). */
    val availableFromDate: String get() = bills.minByOrNull { it.parseDate() }?.dateText.orEmpty()

    /** The time windows offered (every slot). */
    val timeWindows: ArrayList<ServiceEntry> get() = pastBills

    fun findBillCycle(date: Date): BillCycleEntry? = findBillByDate(date)

    fun findBillByDate(date: Date): BillCycleEntry? {
        val format = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        // Matches on the exact MM/dd/yyyy text, so a date stored as 3/5/2024 will not match
        // 03/05/2024.
        return bills.firstOrNull { bill ->
            bill.dateText.equals(format.format(date), ignoreCase = true)
        }
    }

    companion object {
        /** The date text chosen last in the flow (MM/dd/yyyy). */
        @JvmStatic
        var selectedDateText: String = ""

        /** The first date offered (setStartDate). */
        @JvmStatic
        var firstDate: Date? = null

        // Setter whose value is not kept.
        @JvmStatic
        fun requireValue(value: String) {}

        @JvmStatic
        fun setSelectedDate(dateText: String) {
            selectedDateText = dateText
        }

        @JvmStatic
        fun setStartDate(date: Date?) {
            firstDate = date
        }

        @JvmStatic
        fun selectBillCycle(dateText: String) = setSelectedDate(dateText)
    }
}
