/*
 * Backs the account screens: each request method builds a parameter map, sends it with
 * ApiClient.sendPost through the shared holder from accountRepository, and tags it with an event
 * name. handleResponse switches on that same event name, checks the payload's type and wraps it in
 * a Resource for exactly one observable field. A payload that is null or of another type, or an
 * event name with no branch, produces no update. A failed result goes to errorLiveData as
 * ApiErrorDetails unless its code is 106, which goes to EventBus instead. The companion object
 * files an analytics ticket through analyticsTracker.
 */
package app.account5

import app.lazy.LazyValue
import app.outage2.OutageCountData
import androidx.lifecycle.F_2
import app.analytics.TicketAnalytics
import app.common.UserBehaviour
import app.form.AccountOverview
import app.form.BillFormat
import app.network.response.ApiEndpoints
import app.network.response.ViewModelHolder
import app.payment.model.PaperlessOption
import app.remote.ProfileRepository
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.FormDataUtils
import app.util.hasText
import app.util.SessionManager
import resources.ResourceUtils
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import app.base.BaseViewModel
import app.model3.FieldType
import app.registration.RegistrationUrls
import app.error2.ApiErrorDetails
import net.ApiClient
import org.json.JSONArray
import org.json.JSONObject
import app.account.api.AccountApi

class AccountViewModel : BaseViewModel() {

    /**
     * The single holder passed to every sendPost call in this class; getAccountRepository returns
     * the same instance.
     */
    private val accountRepository = LazyValue { ViewModelHolder(this) }
    /**
     * Built with this view model as its argument, like accountRepository, accountApi and
     * analyticsTracker.
     */
    val profileRepository = LazyValue { ProfileRepository(this) }
    /**
     * Used only by loadAccountAddressTags, which sends its request through AccountApi instead of
     * ApiClient.sendPost.
     */
    val accountApi = LazyValue { AccountApi(this) }
    /**
     * Read only by trackServiceAddressesView in the companion object.
     */
    val analyticsTracker = LazyValue { TicketAnalytics(this) }

    // * Live Data List
    val nickNameResult = F_2<Resource<*>>()
    /**
     * Each field in this list is written from exactly one event branch of handleResponse, always
     * wrapped in a Resource.
     */
    val defaultServiceAddressResult = F_2<Resource<*>>()
    val mailingAddressResult = F_2<Resource<*>>()
    val linkAccountResult = F_2<Resource<*>>()
    val deleteAccountResult = F_2<Resource<*>>()
    val accountAddressTags = F_2<Resource<*>>()
    val validatedAccount = F_2<Resource<*>>()

    /**
     * Written by the GET_ACCOUNT_BY_ID branch only when the payload is an AccountOverview.
     */
    val accountById = F_2<Resource<*>>()
    val userCountries = F_2<Resource<*>>()
    val userStates = F_2<Resource<*>>()
    val verifiedAddresses = F_2<Resource<*>>()
    val cisMailingAddressUpdated = F_2<Resource<*>>()

    val cisPaperlessUpdated = F_2<Resource<*>>()
    val paperlessUpdated = F_2<Resource<*>>()
    val accountCount = F_2<Resource<*>>()

    // Bill format
    val billFormat = F_2<Resource<*>>()
    val billFormatSet = F_2<Resource<*>>()
    val billFormatEmailSent = F_2<Resource<*>>()
    // Addresses
    val placeSuggestions = F_2<Resource<*>>()

    /**
     * Dispatches a finished request by its event name. On success the payload is checked against
     * the type each branch expects and anything else is ignored. For example, a "LINK_ACCOUNT"
     * result whose data is a Boolean leaves linkAccountResult untouched.
     */
    override fun handleResponse(eventName: String?, result: Result2) {
        if (result is SuccessResult) {
            when (eventName) {

                "POST_NICK_NAME" -> {

                    result.data?.let {
                        if (it is String) {

                            // Only a String message is forwarded, so a success with a null or
                            // non-String body gives observers no signal.
                            nickNameResult.k(Resource(it))
                        }
                    }

                }
                "PUT_DEFAULT_SERVICE_ADDRESS" -> {
                    result.data?.let {
                        if (it is String) {
                            defaultServiceAddressResult.k(Resource(it))
                        }
                    }

                }
                "PUT_MAILING_ADDRESS" -> {
                    result.data?.let {
                        if (it is String) {
                            mailingAddressResult.k(Resource(it))
                        }
                    }
                }
                "GET_ACCOUNT_ADDRESS_TAG" -> {
                    result.data?.let {
                        // Only an ArrayList passes this check. Any other collection type is
                        // dropped without an update.
                        if (it is ArrayList<*>) {
                            accountAddressTags.k(Resource(it))
                        }
                    }
                }
                "LINK_ACCOUNT" -> {
                    result.data?.let {
                        if (it is String) {
                            linkAccountResult.k(Resource(it))
                        }
                    }

                }
                "DELETE_ACCOUNT" -> {
                    result.data?.let {
                        if (it is String) {
                            deleteAccountResult.k(Resource(it))
                        }
                    }

                }

                "CIS_UPDATE_MAILING_ADDRESS" -> {
                    result.data?.let {
                        if (it is Boolean) {
                            cisMailingAddressUpdated.k(Resource(it))
                        }
                    }
                }
                "GET_ACCOUNT_BY_ID" -> {
                    result.data?.let {
                        if (it is AccountOverview) {
                            accountById.k(Resource(it))
                        }
                    }

                }
                "VALIDATE_USER_ACCOUNT" -> {
                    (result.data as? ValidatedAccount)?.let {
                        // The as? cast returns null for any other type, so a payload that is not a
                        // ValidatedAccount is skipped.
                        validatedAccount.k(Resource(it))
                    }
                }

                "GET_USER_COUNTRIES" -> {


                    (result.data as? List<*>)?.let {
                        // The safe cast above only checks List, but this line requires the payload
                        // to be an ArrayList.
                        userCountries.k(Resource(it as ArrayList<*>))
                    }
                }
                "GET_USER_STATES" -> {
                    (result.data as? List<*>)?.let {
                        userStates.k(Resource(it as ArrayList<*>))
                    }
                }
                "VALIDATE_ADDRESS_NEW" -> {


                    (result.data as? List<*>)?.let {
                        // Same rule as the country and state branches: the payload must be an
                        // ArrayList to be wrapped.
                        verifiedAddresses.k(Resource(it as ArrayList<*>))
                    }
                }
                "CIS_UPDATE_PAPERLESS" -> {
                    result.data?.let {
                        if (it is Boolean) {
                            // The CIS paperless answer and the UPDATE_PAPERLESS answer below go to
                            // separate fields, so each screen observes only its own request.
                            cisPaperlessUpdated.k(Resource(it))
                        }
                    }

                }
                "UPDATE_PAPERLESS" -> {
                    result.data?.let {
                        if (it is Boolean) {
                            paperlessUpdated.k(Resource(it))
                        }
                    }

                }

                "GET_BILL_FORMAT" -> {
                    (result.data as? BillFormat)?.let {
                        billFormat.k(Resource(it))
                    }
                }

                "SET_BILL_FORMAT" -> {
                    (result.data as? Boolean)?.let {
                        // Only a Boolean payload reaches billFormatSet. The value is passed on
                        // unchanged.
                        billFormatSet.k(Resource(it))
                    }
                }

                "SEND_BILL_FORMAT_EMAIL" -> {
                    (result.data as? Boolean)?.let {
                        billFormatEmailSent.k(Resource(it))
                    }
                }

                "GET_ACCOUNT_COUNT" -> result.data?.let {
                    // The count arrives as OutageCountData, the type the outage code uses, not as
                    // a plain number.
                    if (it is OutageCountData) {
                        accountCount.k(Resource(it))
                    }
                }

                "GET_PLACE_SUGGESTIONS" -> {
                    (result.data as? MutableList<*>)?.let {
                        // On the JVM, as? MutableList<*> accepts any java.util.List, so read-only
                        // lists from the response also pass.
                        placeSuggestions.k(Resource(it))
                    }
                }


            }

        } else if (result is ErrorResult) {
            // Code 106 is not shown as an error here; instead event 14 goes out on EventBus, and
            // errorLiveData gets nothing.
            if (result.code == 106) {
                EventBus.sendEvent(14)
            } else {
                // Including eventName lets one error observer tell which of the many requests
                // above failed.
                errorLiveData.k(
                    Resource(
                        ApiErrorDetails(
                            result.code,
                            eventName,
                            result.errMessage,
                            result.message
                        )
                    )
                )
            }

        }
    }



    /**
     * Exposes the same holder instance that every request in this class uses.
     */
    fun getAccountRepository(): ViewModelHolder = this.accountRepository.value

    fun setDefaultServiceAddress(accountNumber: String, userId: String, uid: String) {
        // Seeds the map with uuId and accountNumber. The language code is then added so the server
        // can answer in the app's current language.
        val postParams = ResourceUtils.buildParams("uuId", userId, "accountNumber", accountNumber)
        postParams["languageCode"] = FormDataUtils.getLanguageCode()
        val headers = hashMapOf<String, Any?>()
        // The uid header is sent only when uid.hasText holds. Otherwise the headers map goes out
        // empty.
        if (uid.hasText) {
            headers["uid"] = uid
        }
        ApiClient.sendPost(
            accountRepository.value, ApiEndpoints.defaultServiceAddressEndpoint, "PUT_DEFAULT_SERVICE_ADDRESS",
            postParams, headers = headers
        )

    }

    /**
     * The answer arrives on paperlessUpdated through the UPDATE_PAPERLESS branch, which expects a
     * Boolean. userId is not put into the request.
     */
    fun updatePaperlessOption(accountNumber: String, userId: String, paperlessOption: PaperlessOption) {


        val jsonObject = JSONObject()
        jsonObject.put("accountNumber", accountNumber)
        // isEnable is derived from the option: true only for PaperlessOption.ENROLLED. Every other
        // option sends false, together with its own value in paperlessOption.
        jsonObject.put("isEnable", paperlessOption == PaperlessOption.ENROLLED)
        jsonObject.put("paperlessOption", paperlessOption.value)
        val array = JSONArray()
        // The single account is wrapped in a one-element array under setPaperless, so the request
        // body is a list even for one account.
        array.put(jsonObject)
        val getParams = hashMapOf<String, Any>()


        getParams["setPaperless"] = array
        val headers = hashMapOf<String, Any?>()

        ApiClient.sendPost(
            accountRepository.value, ApiEndpoints.paperlessEndpoint, "UPDATE_PAPERLESS",
            getParams, headers = headers
        )

    }

    /**
     * Loads the user's linked service accounts (GET_ACCOUNT_ADDRESS_TAG); the list arrives on
     * accountAddressTags.
     */
    fun loadAccountAddressTags(userId: String) {
        // No languageCode or uid is added here; the parameters are whatever requestAccountAddress
        // builds from userId.
        accountApi.value.requestAccountAddress(userId)
    }

    /**
     * Renames one service account; the server's message arrives on nickNameResult.
     */
    fun updateNickName(accountNumber: String, userId: String, uid: String?, nickName: String) {
        // Same base parameters as setDefaultServiceAddress, with the new nickName added between
        // them and the language code.
        val params = ResourceUtils.buildParams("uuId", userId, "accountNumber", accountNumber)
        params["nickName"] = nickName
        params["languageCode"] = FormDataUtils.getLanguageCode()
        val headers = hashMapOf<String, Any?>()
        if (uid.hasText) {
            // The !! is reached only after hasText held for uid.
            headers["uid"] = uid!!
        }
        ApiClient.sendPost(
            accountRepository.value, ApiEndpoints.nickNameEndpoint, "POST_NICK_NAME",
            params, headers = headers
        )
    }

    /**
     * Unlinks a service account from the user; the server's message arrives on deleteAccountResult.
     */
    fun deleteAccount(accountNumber: String, userId: String) {
        // Sends only uuId and accountNumber, with no language code and no uid header, unlike the
        // nickname and default-address requests.
        val params = ResourceUtils.buildParams("uuId", userId, "accountNumber", accountNumber)
        ApiClient.sendPost(
            accountRepository.value, ApiEndpoints.deleteAccountEndpoint, "DELETE_ACCOUNT",
            params, headers = hashMapOf<String, Any?>()
        )
    }

    /**
     * Sets whether the account opts out of the full bill (1) or keeps it (0).
     */
    fun setBillFormat(accountNumber: String, customerNumber: String, optOut: Int) {
        val params = ResourceUtils.buildParams("accountNumber", accountNumber, "customerNumber", customerNumber)
        // The Int is sent as given, with no range check. The answer arrives on billFormatSet as a
        // Boolean.
        params["bfsOptOut"] = optOut
        ApiClient.sendPost(
            accountRepository.value, ApiEndpoints.billFormatEndpoint, "SET_BILL_FORMAT",
            params, headers = hashMapOf<String, Any?>()
        )
    }

    /**
     * Mails the bill format confirmation to the account's primary e-mail address.
     */
    fun sendBillFormatEmail(
        accountNumber: String, status: Boolean, primaryEmail: String,
        street: String, city: String, state: String, zip: String
    ) {
        // The address parts are sent as separate fields rather than one string. The answer arrives
        // on billFormatEmailSent.
        val params = ResourceUtils.buildParams("accountNumber", accountNumber, "primaryEmail", primaryEmail)
        params["status"] = status
        params["street"] = street
        params["city"] = city
        params["state"] = state
        params["zip"] = zip
        ApiClient.sendPost(
            accountRepository.value, ApiEndpoints.billFormatEmailEndpoint, "SEND_BILL_FORMAT_EMAIL",
            params, headers = hashMapOf<String, Any?>()
        )
    }

    /**
     * Links another service account to the user, with the preferences chosen on the link form.
     */
    fun linkAccountRequest(
        accountNumber: String, userId: String, customerNumber: String, defaultPreferences: Boolean,
        enrolled: Boolean, paperlessOption: PaperlessOption, uid: String
    ) {
        // Both the enrolled flag and paperlessOption.value are sent. Unlike updatePaperlessOption,
        // nothing here derives one from the other.
        val params = ResourceUtils.buildParams("uuId", userId, "accountNumber", accountNumber)
        params["customerNumber"] = customerNumber
        params["isDefaultPreferences"] = defaultPreferences
        params["isPaperlessEnrolled"] = enrolled
        params["paperlessOption"] = paperlessOption.value
        params["languageCode"] = FormDataUtils.getLanguageCode()
        val headers = hashMapOf<String, Any?>()
        // As in setDefaultServiceAddress, the uid header is added only when hasText holds.
        if (uid.hasText) {
            headers["uid"] = uid
        }
        ApiClient.sendPost(
            accountRepository.value, ApiEndpoints.linkAccountEndpoint, "LINK_ACCOUNT",
            params, headers = headers
        )
    }

    /**
     * Enrolls [accountNumber] of [customerNumber] in paperless bills ([status] 1) or takes it out
     * (0) in the customer system, e.g. after a bill payment; the answer arrives on
     * cisPaperlessUpdated (CIS_UPDATE_PAPERLESS).
     */
    fun updatePaperlessCIS(accountNumber: String, customerNumber: String, status: Int) {
        // Built as a plain map rather than with buildParams. sendPost is called without a headers
        // argument, so whatever default sendPost declares applies.
        val params = hashMapOf<String, Any?>(
            "accountNumber" to accountNumber,
            "customerNumber" to customerNumber,
            "paperlessStatus" to status
        )
        ApiClient.sendPost(accountRepository.value, ApiEndpoints.CIS_UPDATE_PAPERLESS, "CIS_UPDATE_PAPERLESS", params)
    }

    /**
     * Checks the account to link against an identity (zip code, phone number or e-mail, [idType]);
     * the answer arrives on validatedAccount (VALIDATE_USER_ACCOUNT).
     */
    fun validateUserAccount(accountNumber: String, idType: FieldType, idValue: String) {
        // idType is sent by its enum constant name, so renaming a FieldType constant changes what
        // the server receives.
        val params = hashMapOf<String, Any?>(
            "accountNumber" to accountNumber,
            "idType" to idType.name,
            "idValue" to idValue,
            // 2: the check is for linking an account to a signed-in user.
            "mode" to 2
        )
        ApiClient.sendPost(accountRepository.value, RegistrationUrls.validateAccountUrl, "VALIDATE_USER_ACCOUNT", params)
    }

    /**
     * Asks the address service for the deliverable addresses matching the entered one; they arrive
     * on verifiedAddresses.
     */
    fun validateAddress(
        addressType: Int, houseNumber: String, poBox: String, apartmentNumber: String, street: String,
        city: String, region: String, country: String, postalCode: String, selectedLine: String
    ) {
        // buildParams takes the first two pairs; the remaining address fields are added one by
        // one, and addressType is sent as an Int.
        val params = ResourceUtils.buildParams("houseNumber", houseNumber, "street", street)
        params["addressType"] = addressType
        params["poBox"] = poBox
        params["apartmentNumber"] = apartmentNumber
        params["city"] = city
        params["region"] = region
        params["country"] = country
        params["postalCode"] = postalCode
        params["selectedLine"] = selectedLine
        ApiClient.sendPost(
            accountRepository.value, ApiEndpoints.validateAddressEndpoint, "VALIDATE_ADDRESS_NEW",
            params, headers = hashMapOf<String, Any?>()
        )
    }

    /**
     * Counts the accounts of the current user (GET_ACCOUNT_COUNT), for the outage summary.
     */
    fun fetchAccountCount() {
        // With no login data, uuId falls back to an empty string, so the request is still sent.
        val params = ResourceUtils.buildParams("uuId", SessionManager.getLoginData()?.userId.orEmpty(), "languageCode", FormDataUtils.getLanguageCode())
        ApiClient.sendPost(
            accountRepository.value, ApiEndpoints.accountCountEndpoint, "GET_ACCOUNT_COUNT",
            params, headers = hashMapOf<String, Any?>()
        )
    }

    companion object {

        /**
         * Files the ticket for the "My Service Addresses" page of "MyAccount".
         */
        @JvmStatic
        fun trackServiceAddressesView(viewModel: AccountViewModel,
                                      accountNumber: String,
                                      utilityAccountNumber: String,
                                      userBehaviour: UserBehaviour,
                                      ticketNotes: String) {

            // The module "MyAccount" and page "My Service Addresses" are fixed here. The remaining
            // arguments are positional, so their order must match createServiceRequest.
            viewModel.analyticsTracker.value.createServiceRequest(
                accountNumber,
                utilityAccountNumber,
                "MyAccount",
                userBehaviour,
                null,
                null,
                ticketNotes,
                "My Service Addresses",
                "",
                true
            )
        }
    }
}
