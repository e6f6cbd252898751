package app.account.model

import com.pelnelio.scm.module.service.model.ValidateMailingAddressData
import org.json.JSONObject

/** Makes the mailing address of a service request, from its JSON or (null) empty. */
object MailingAddressFactory {
    @JvmStatic
    fun create(json: JSONObject?): ValidateMailingAddressData = ValidateMailingAddressData.fromJson(json)
}
