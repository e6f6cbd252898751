package app.util

import app.account2.CustomerAccount
import app.form.PhoneInput
import app.model3.DynamicFormData

/** The selected account and a form's phone answer, as the transfer form's setup reads them. */
object AccountUtils {
    /** The selected account (FormDataUtils.getCurrentAccount). */
    @JvmStatic
    fun getCurrentAccount(): CustomerAccount? = FormDataUtils.getCurrentAccount()

    /** The stored phone answer of [field] (number, country and contact type). */
    @JvmStatic
    fun parsePhoneValue(field: DynamicFormData): PhoneInput = FormDataUtils.toInputHolder(field)
}
