package configs

import android.content.Context
import velvivia.ApiClient
import velvivia.CertificatePinData

/**
 * Holds the one shared HTTP client: built by [creator] on first use, then kept in [instance].
 */
class ConfigHolder {
    var creator: ((Context, CertificatePinData?) -> ApiClient)? = null

    @Volatile
    var instance: ApiClient? = null
}
