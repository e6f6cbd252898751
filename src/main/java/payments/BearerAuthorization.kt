package payments

import android.util.Base64
import org.json.JSONException
import org.json.JSONObject

/**
 * Client token authorization: Base64 of a JSON object that carries the configuration address
 * ("configUrl") and the bearer ("authorizationFingerprint").
 */
class BearerAuthorization(token: String) : ObjectHasher(token, 2) {
    private val json: JSONObject = try {
        JSONObject(String(Base64.decode(token, Base64.DEFAULT), Charsets.UTF_8))
    } catch (e: IllegalArgumentException) {
        throw ParseException2("The client token is not Base64: ${e.message}")
    } catch (e: JSONException) {
        throw ParseException2("The client token is not JSON: ${e.message}")
    }

    override fun configUrl(): String = json.optString("configUrl")

    override fun bearer(): String = json.optString("authorizationFingerprint")
}
