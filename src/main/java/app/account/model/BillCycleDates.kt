package app.account.model

import billing.history.HistoryComparator
import app.util.SupportLinks
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BillCycleDates {
    var bills: ArrayList<BillCycleEntry> = ArrayList()
    var label = ""
    var rawDate = ""
    var pendingBills: ArrayList<BillCycleEntry> = ArrayList()
    var pastBills: ArrayList<BillCycleEntry> = ArrayList()
    var futureBills: ArrayList<BillCycleEntry> = ArrayList()
    val extras = HashMap<String, Any>()

    fun getNextDueDate(): Date {
        val dates = bills.map { it.parseDate() }
        // Returns the earliest bill date after now, assuming the comparator sorts ascending; with
        // no future bills it falls back to the current time.
        val sorted = dates.sortedWith(HistoryComparator(4))
        for (date in sorted) {
            if (date.after(Date())) return date
        }
        return Date()
    }

    fun getLastDate(): Date {
        val dates = bills.map { it.parseDate() }
        val sorted = dates.sortedWith(HistoryComparator(5))
        // Throws NoSuchElementException when bills is empty.
        return sorted.last()
    }

    fun getDates(): ArrayList<Date> {
        return ArrayList(bills.map { it.parseDate() })
    }

    fun parseRawDate(): Date {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return try {
            // An unparsable or empty rawDate falls back to the next due date rather than failing.
            format.parse(rawDate) ?: getNextDueDate()
        } catch (e: Exception) {
            getNextDueDate()
        }
    }

    /**
     * Despite its name this formats the next due date, not rawDate, using the localized long
     * pattern.
     */
    fun formatRawDate(): String {
        val outputFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        val targetFormat = SimpleDateFormat(SupportLinks.helper.getLongDatePattern(), Locale.getDefault())
        return try {
            targetFormat.format(getNextDueDate())
        } catch (e: Exception) {
            getNextDueDate().toString()
        }
    }

    fun findBillByDate(date: Date): BillCycleEntry? {
        val format = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        // Matches on the exact MM/dd/yyyy text, so a date stored as 3/5/2024 will not match
        // 03/05/2024.
        return bills.firstOrNull { bill ->
            bill.dateText.equals(format.format(date), ignoreCase = true)
        }
    }

    companion object {
        // Setter whose value is not kept.
        @JvmStatic
        fun requireValue(value: String) {}
    }
}
