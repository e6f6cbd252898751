package app.data.sync

import app.account2.ControlMessage
import com.pelnelio.scm.application.GlobalAccess

/**
 * Stores the multilingual labels (MultilingualText) in one transaction, replacing the stored text
 * of the same control code and language; LanguageCacheWarmer reads them back by language.
 */
suspend fun insertLabels(labels: List<ControlMessage>) {
    val urlDao = GlobalAccess.instance.getDatabase().urlDao
    val database = urlDao.database
    database.assertNotMainThread()
    database.beginTransaction()
    try {
        urlDao.serviceAddressDao.insert(labels)
        database.setTransactionSuccessful()
    } finally {
        database.endTransaction()
    }
}
