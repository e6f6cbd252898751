/*
 * A Callable that reads one language's messages from urlDao, fills in placeholders and caches each
 * text under a key made from the control code and the language, then returns the rows it read.
 * Mode 0 uses messageData and CacheStore.primary; any other mode uses alternateText and
 * CacheStore.secondary.
 */
package app.data.sync

import app.account2.ControlMessage
import app.context.CommonUtils
import app.util.FormDataUtils
import app.constants.CacheStore
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import java.util.concurrent.Callable

class LanguageCacheWarmer(private val languageCode: String, private val mode: Int) :
    Callable<List<ControlMessage>> {

    override fun call(): List<ControlMessage> {
        when (mode) {
            0 -> {
                // If the global instance, the database or urlDao is null, rows is empty, so
                // nothing is cached and an empty list is returned.
                val rows = GlobalAccess.instance?.getDatabase()?.urlDao?.getMessagesByLanguage(languageCode) ?: emptyList()
                for (i in rows.indices) {
                    // The replacements are literal, not regex, and run in order: the utility name
                    // is inserted first, so a $ within it also becomes the currency symbol.
                    val name = rows[i].messageData.replace(
                        "[UTILITYNAME]",
                        CommonUtils.getAppContext().resources.getString(R.string.utility_name)
                    ).replace("$", FormDataUtils.getCurrencySymbol())

                    // Key example: controlCode X1 with languageCode en gives X1_en.
                    CacheStore.primary.put(
                        "${rows[i].controlCode}_$languageCode",
                        name
                    )
                }
                return rows
            }
            else -> {
                val rows = GlobalAccess.instance?.getDatabase()?.urlDao?.getMessagesByLanguage(languageCode) ?: emptyList()
                for (i in rows.indices) {
                    val name = rows[i].alternateText.replace(
                        "[UTILITYNAME]",
                        CommonUtils.getAppContext().resources.getString(R.string.utility_name)
                    ).replace("$", FormDataUtils.getCurrencySymbol())

                    CacheStore.secondary.put(
                        "${rows[i].controlCode}_$languageCode",
                        name
                    )
                }
                return rows
            }
        }
    }
}
