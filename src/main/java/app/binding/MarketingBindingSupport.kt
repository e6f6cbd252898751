package app.binding

import adapter.delegates.AddressSelectionModule
import app.account.model.AccountDetails
import app.font.FormField
import org.json.JSONArray
import payment.method.ui.GooglePayCallbacks
import payments.HistoryType
import java.util.WeakHashMap

/** One entry of a MarketingBinding kind-11 "toString" chain: an optional name, a value, and the next entry. */
class LogRequestBuilder(val kind: Int) {
    @JvmField
    var next: Any? = null

    @JvmField
    var value: Any? = null

    @JvmField
    var name: Any? = null
}

/** The app's version name (displayVersion) and build version (buildVersion), as the settings request names them. */
val appdata.AppInfo.androidAppInfo: sessions.AndroidAppInfo
    get() = sessions.AndroidAppInfo(displayVersion, buildVersion)

/** The Google Pay readiness answer, under the name MarketingBinding (kind 4) gives it. */
fun GooglePayCallbacks.onReadyResult(isReady: Boolean, error: Exception?) = onGooglePayReady(isReady, error)

/** The gateway configuration holds only its address: it carries no Google Pay section, so Google Pay is not enabled. */
val HistoryType.enabled: Boolean
    get() = false

/** The Google Pay environment named by the configuration: none (see [enabled]). */
val HistoryType.environment: String?
    get() = null

/** The card networks the configuration allows for Google Pay: none (see [enabled]). */
fun allowedCardNetworks(configuration: HistoryType): JSONArray = JSONArray()

private val pendingSelections = WeakHashMap<AddressSelectionModule, AccountDetails>()

/** The suggestion picked but not yet written into the field (written when the suggestion list goes inactive). */
var AddressSelectionModule.selectedItem: AccountDetails?
    get() = pendingSelections[this]
    set(value) {
        if (value == null) pendingSelections.remove(this) else pendingSelections[this] = value
    }

/** The address field of the row. */
val AddressSelectionModule.formField: FormField?
    get() = itemContentView

/** Shows (and commits) a picked suggestion in the field; a null item records [queryText] instead. */
fun AddressSelectionModule.showSelection(item: AccountDetails?, queryText: String) = applySelection(item, queryText)
