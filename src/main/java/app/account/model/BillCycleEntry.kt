/*
 * Holds one offered date as MM/dd/yyyy text together with its time slots, and renders that text in
 * other formats. Each formatter parses with the same pattern and, if parsing throws, returns
 * dateText unchanged, so a bad date still shows as written.
 */
package app.account.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.util.SupportLinks

class BillCycleEntry {
    var dateText: String = ""
    /** The time slots of the date. */
    var items: ArrayList<ServiceEntry> = ArrayList()

    /** The date text, as the start flow keys the chosen date by it (id) and reads it raw. */
    val id: String get() = dateText

    fun rawDate(): String = dateText

    fun formattedDate(): String = formatSlashDate()

    /**
     * Unlike the formatters below, this has no try, so text that does not start with a MM/dd/yyyy
     * date throws ParseException to the caller. The parser is lenient by default, so "13/01/2024"
     * rolls over to January 2025.
     */
    fun parseDate(): Date {
        val format = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        return format.parse(dateText) ?: Date()
    }

    /**
     * For example, "2/5/2024" becomes "2024-02-05".
     */
    fun formatIsoDate(): String {
        val input = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        val output = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return try {
            output.format(input.parse(dateText) ?: Date())
        } catch (e: Exception) {
            dateText
        }
    }

    /**
     * Input and output patterns match, so this only normalises the text; for example, "2/5/2024"
     * becomes "02/05/2024".
     */
    fun formatSlashDate(): String {
        val input = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        val output = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        return try {
            output.format(input.parse(dateText) ?: Date())
        } catch (e: Exception) {
            dateText
        }
    }

    fun formatLocalizedDate(): String {
        val input = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        val output = SimpleDateFormat(SupportLinks.helper.getLongDatePattern(), Locale.getDefault())
        return try {
            output.format(input.parse(dateText) ?: Date())
        } catch (e: Exception) {
            dateText
        }
    }
}
