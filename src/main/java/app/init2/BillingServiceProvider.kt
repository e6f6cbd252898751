package app.init2

import app.util.FormDataUtils

/**
 * The utility's customer service number (from the stored utility info, GET_UTILITY_INFO), which
 * messages and forms show under several names.
 */
object BillingServiceProvider {

    /** This provider. */
    @JvmStatic
    val providers: BillingServiceProvider
        get() = this

    @JvmStatic
    fun getSupportPhoneNumber(): String = FormDataUtils.getSupportContact(FormDataUtils).supportPhoneNumber

    /** The number as a property (ApiErrorHandler's messages read it so). */
    @get:JvmName("supportPhoneNumberValue")
    val supportPhoneNumber: String
        get() = getSupportPhoneNumber()

    @JvmStatic
    fun supportPhone(): String = getSupportPhoneNumber()

    @JvmStatic
    fun getCustomerServiceNumber(): String = getSupportPhoneNumber()

    @JvmStatic
    fun customerServiceNumber(): String = getSupportPhoneNumber()

    @JvmStatic
    fun getBillingServiceNumber(): String = getSupportPhoneNumber()
}
