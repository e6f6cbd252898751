package N1

import com.braintreepayments.api.Configuration
import org.json.JSONObject

/** The merchant's Braintree configuration read from its JSON (the real library's Configuration). */
object O_2 {
    @JvmStatic
    fun b(json: JSONObject): Configuration = Configuration.fromJson(json.toString())
}
