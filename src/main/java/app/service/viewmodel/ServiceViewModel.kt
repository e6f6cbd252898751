/*
 * Turns the service-request screens' calls into API requests and turns each tagged reply into a
 * value on one of many F_2 fields, each wrapped in a Resource. Request methods build params and
 * headers (uid, bearer token, session uuid) and pass them to a lazily created ApiClient.
 * handleResponse then switches on the apiTag string, casts the result's data to the type that tag
 * carries and calls k on the matching field. Error results go to errorLiveData, except that the
 * mail-notification tags are dropped unless the code is 106. The GET_SERVICE_ADDRESS branch reads
 * accountNumber and streetAddress when the reply is handled, so their values at that moment decide
 * which address is published.
 */
package app.service.viewmodel

import androidx.lifecycle.F_2
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.base.BaseViewModel
import app.bridge.ServiceEndpoints
import bridge.ApiClient
import com.pelnelio.scm.module.billing.model.AccountInformationDetails
import com.pelnelio.scm.module.common.model.SCMCountry
import com.pelnelio.scm.module.common.model.SCMState
import com.pelnelio.scm.module.service.model.ExperianCreditProfile
import app.account.model.PremiseMeter
import com.pelnelio.scm.module.service.model.RecommendedPlan
import app.account.model.CustomerEntry as SearchCustomer
import app.account.model.ServiceOptionData
import app.account.model.ServiceRequestItem as TimeWindow
import com.pelnelio.scm.module.service.model.ValidateMailingAddressData
import app.form.ItemGroup as VerifiedAddress
import com.pelnelio.scm.module.usage.model.Meter
import app.common.FileData
import app.common.TokenDetail
import app.account2.CustomerAccount as ServiceAddress
import app.error2.ApiErrorDetails
import org.json.JSONArray
import app.result.EventBus
import app.result.Resource
import app.account.model.AccountDetail
import app.account.model.CustomerEligibilityData as AccountEligibility
import app.account.model.CustomerEligibilityData
import app.account.model.MessageResult as OtherServiceOrderCreationData
import app.account.model.PremiseEligibility as PremiseEligibilityData
import app.account.model.RequestServiceResult
import app.account.model.MeterSummary as RequestTrackerData
import app.account2.CustomerAccount as ServiceCustomerDetail
import app.account.model.ProfileData as WorkingDateDetail
import app.account.model.BillCycleEntry as DateSlotData
import app.util.AppUtils
import app.util.SessionManager
import app.analytics.TicketAnalytics
import app.lazy.LazyValue

/**
 * Replies are matched to fields only by tag inside handleResponse. Adding an endpoint therefore
 * means adding both a sender and a branch for its tag. A successful reply whose tag has no branch
 * is ignored without any value being set.
 */
class ServiceViewModel : BaseViewModel() {
    /**
     * Created on first access and given this view model. Kotlin's default lazy is synchronized, so
     * concurrent first reads get the same instance.
     */
    val apiClient: ApiClient by lazy { ApiClient(this) }
    /** The client of the countries and states lists (GET_USER_COUNTRIES / GET_USER_STATES -> userCountries / userStates). */
    val ticketAnalytics = LazyValue { TicketAnalytics(this) }

    /**
     * This value is not sent with any request. It is compared with each address's customerNumber
     * by exact equality in the GET_SERVICE_ADDRESS branch, and only when it has text.
     */
    var accountNumber = ""
    /**
     * Matched as a case-insensitive substring of address1. It is consulted only when accountNumber
     * also has text; with a street but no account number, the first address is taken.
     */
    var streetAddress = ""

    /**
     * Set only by GET_METER, and only when the data is an ArrayList; any other data leaves it
     * unchanged.
     */
    val metersResult = F_2<Resource<ArrayList<Meter>>>()
    /**
     * Set by GET_ACCOUNT only when the data is an AccountInformationDetails instance.
     */
    val accountDetails = F_2<Resource<AccountInformationDetails>>()

    /**
     * GET_USER_COUNTRIES data that is not a List sets nothing here, and no error is raised for it.
     */
    val userCountries = F_2<Resource<ArrayList<SCMCountry>>>()
    val userStates = F_2<Resource<ArrayList<SCMState>>>()
    /**
     * Takes VERIFY_PERSON data only when it is a String, so a null or non-String reply leaves the
     * field unchanged. verifyPersonData returns this same instance.
     */
    val personVerification = F_2<Resource<String?>>()
    /**
     * workingDates and workingDatesMoveIn hold the same type but are fed by different tags,
     * GET_WORKING_DATES and GET_WORKING_DATES_MOVE_IN. A reply under one tag never reaches the
     * other field.
     */
    val workingDates = F_2<Resource<WorkingDateDetail>>()
    val workingDatesMoveIn = F_2<Resource<WorkingDateDetail>>()
    /**
     * Set by GET_APPOINTMENT_TIME_WINDOW when the data is a List.
     */
    val appointmentTimeWindows = F_2<Resource<ArrayList<TimeWindow>>>()

    val recommendedPlans = F_2<Resource<ArrayList<RecommendedPlan>>>()

    /**
     * USERNAME_AVAILABLE_TAG data is cast with `as Boolean`, so a reply of any other type throws
     * ClassCastException instead of being skipped.
     */
    val usernameAvailable = F_2<Resource<Boolean>>()

    val customerEligibility = F_2<Resource<CustomerEligibilityData>>()
    /**
     * This is the same F_2 instance as customerEligibility, not a copy, so reading either name
     * gives the same value.
     */
    val customerEligibilityAlias = customerEligibility

    /**
     * Set by GET_LETTER_OF_CREDIT only when the data is a FileData.
     */
    val letterOfCredit = F_2<Resource<FileData>>()

    val verifiedAddresses = F_2<Resource<ArrayList<VerifiedAddress>>>()

    /**
     * startServiceResult, transferServiceResult and moveOutServiceResult share the
     * RequestServiceResult type. Each is filled only by its own *_SERVICE_EXECUTE tag, and only
     * when the data has that type.
     */
    val startServiceResult = F_2<Resource<RequestServiceResult>>()
    val transferServiceResult = F_2<Resource<RequestServiceResult>>()
    val moveOutServiceResult = F_2<Resource<RequestServiceResult>>()

    /**
     * Set by GET_VERIFICATION_OF_SERVICE when the data is a FileData; it shares the type of
     * letterOfCredit but not the tag.
     */
    val serviceVerification = F_2<Resource<FileData>>()

    // Move In API responses
    val premiseEligibilityMoveIn = F_2<Resource<Boolean>>()
    /**
     * Fed by GET_PREMISE_ELIGIBILITY_BY_ID_MOVE_OUT through an `as Boolean` cast, mirroring
     * premiseEligibilityMoveIn.
     */
    val premiseEligibilityMoveOut = F_2<Resource<Boolean>>()
    /**
     * createCustomerMoveIn and createContractAccount both take the String data of their tags
     * through an `as String` cast.
     */
    val createCustomerMoveIn = F_2<Resource<String>>()
    val createContractAccount = F_2<Resource<String>>()
    /**
     * accountEligibility and accountEligibilityMoveOut share a type. CHECK_ACCOUNT_ELIGIBILITY and
     * CHECK_ACCOUNT_ELIGIBILITY_MOVE_OUT keep them apart.
     */
    val accountEligibility = F_2<Resource<AccountEligibility>>()
    val accountEligibilityMoveOut = F_2<Resource<AccountEligibility>>()
    
    // Customer Detail
    val customerDetail = F_2<Resource<ServiceCustomerDetail>>()
    /**
     * The element type is nullable, but the `is ServiceCustomerDetail` check in
     * GET_CUSTOMER_DETAIL_BY_ACCOUNT rejects null data. This field therefore only receives
     * non-null details.
     */
    val customerDetailByAccount = F_2<Resource<ServiceCustomerDetail?>>()
    /**
     * Filled from SEARCH_CUSTOMER with an unchecked cast to ArrayList; list elements are not
     * checked at run time because of erasure.
     */
    val searchCustomer = F_2<Resource<ArrayList<SearchCustomer>>>()

    val validateAddress =
        F_2<Resource<ArrayList<ValidateMailingAddressData>>>()

    /**
     * Eight CONNECT_CHECK_EXPERIAN_* tags all feed this one field.
     */
    val experianCreditProfile =
        F_2<Resource<ArrayList<ExperianCreditProfile>>>()

    /**
     * Set by GET_REQUEST_TRACKER_DATA, which fetchRequestTracker requests.
     */
    val requestTrackerData = F_2<Resource<ArrayList<RequestTrackerData>>>()

    /**
     * Receives exactly one address per non-empty GET_SERVICE_ADDRESS reply, chosen by the
     * accountNumber and streetAddress rules.
     */
    val serviceAddress = F_2<Resource<ServiceAddress>>()
    val pendingRequest = F_2<Resource<ServiceAddress>>()
    /**
     * Set to a fixed message on REGISTER_USER_ACCOUNT; the reply's data is not used.
     */
    val registerMessage = F_2<Resource<String>>()

    /**
     * On DELETE_SERVICE_ORDER this field takes result.label, not result.data. The alias on the
     * next line is the same instance.
     */
    val deleteServiceOrderResult = F_2<Resource<String?>>()
    val deleteServiceOrderResultAlias = deleteServiceOrderResult
    /**
     * GET_ACCOUNT_DETAIL fills this field. It is unrelated to accountDetails, which GET_ACCOUNT
     * fills with a different type.
     */
    val accountDetail = F_2<Resource<AccountDetail>>()
    val accountDetailAlias = accountDetail
    /**
     * Filled from CREATE_OTHER_SERVICE_ORDER through an `as` cast.
     */
    val createOtherServiceOrder = F_2<Resource<OtherServiceOrderCreationData>>()
    
    /**
     * Set by MOVE_OUT_GET_USER_INFORMATION with the whole list of addresses, unlike
     * serviceAddress, which gets one address.
     */
    val moveOutUserInformation = F_2<Resource<ArrayList<ServiceAddress>>>()

    /**
     * Set by GET_PREMISE_BY_NUMBER, the reply to fetchPremiseByNumber and validateServiceAddress.
     * The alias names the same instance.
     */
    val premisesByNumber = F_2<Resource<List<PremiseMeter>>>()
    val premisesByNumberAlias = premisesByNumber
    /**
     * Set by SERVICE_PREMISE_ELIGIBILITY only when the data is a PremiseEligibilityData.
     */
    val premiseEligibilityService =
        F_2<Resource<PremiseEligibilityData>>()
    val premiseEligibilityServiceAlias = premiseEligibilityService

    /**
     * Set by GET_APPOINTMENT_DATE_TIME_SLOT_BY_NUMBER when the data is a List. The alias below is
     * the same instance.
     */
    val appointmentDateSlots = F_2<Resource<List<DateSlotData>>>()
    val appointmentDateSlotsAlias = appointmentDateSlots
    /**
     * Holds one RequestTrackerData, the SEARCH_SERVICE_ORDER reply, and so is unlike
     * requestTrackerData, which holds a list.
     */
    val searchServiceOrder = F_2<Resource<RequestTrackerData>>()
    val searchServiceOrderAlias = searchServiceOrder
    /**
     * Filled from SERVICE_OPTION_LIST through an unchecked ArrayList cast.
     */
    val serviceOptions = F_2<Resource<ArrayList<ServiceOptionData>>>()

    companion object {
        // Lets a caller with only a ServiceViewModel reference start the account-detail request.
        // It builds no headers or params beyond the account number.
        fun fetchAccountDetail(viewModel: ServiceViewModel, serviceAccountNumber: String) {
            viewModel.apiClient.getAccountDetail(serviceAccountNumber)
        }
    }

    /**
     * Builds guest-style headers and requests the premise's meters. The body is the same as
     * guestHeaders, so a change to header rules must be made in both places.
     */
    fun fetchPremiseByNumber(premiseNumber: String, customerToken: TokenDetail?, uid: String?) {
        val headers: HashMap<String, Any> = HashMap()

        // uid is added only when AppUtils.hasText accepts it; the !! then asserts it is non-null.
        // For example, uid "u1" with token "abc" yields {"uid":"u1","Authorization":"Bearer abc"}.
        if (AppUtils.hasText(uid)) {
            headers["uid"] = uid!!
        }

        // With no token the Authorization header is left out entirely rather than sent empty.
        customerToken?.let {
            headers["Authorization"] = "Bearer ${it.accessToken}"
        }
        apiClient.getPremiseByNumber(premiseNumber, headers = headers)
    }

    /**
     * The reply tag is not set here. It is chosen inside ApiClient.fetchPremiseEligibility.
     */
    fun fetchPremiseEligibility(premiseNumber: String, serviceType: String?, uid: String?) {
        val headers: HashMap<String, Any> = HashMap()

        // This is the only header here; no Authorization header is added even when the caller has
        // a token.
        if (AppUtils.hasText(uid)) {
            headers["uid"] = uid!!
        }

        // hashMapOf keeps the serviceType key even when its value is null, so a null service type
        // is still passed as an entry.
        val params = hashMapOf(
            "premiseNumber" to premiseNumber,
            "serviceType" to serviceType
        )

        apiClient.fetchPremiseEligibility(
            params = params,
            headers = headers
        )
    }

    /**
     * Sends the chosen date, service type, premise and meters, plus the session uuid, to request
     * appointment time slots.
     */
    fun fetchAppointmentTimeSlots(
        premiseNumber: String,
        selectedDate: String?,
        serviceType: String?,
        meters: ArrayList<String>,
        uid: String?
    ) {
        val headers: HashMap<String, Any> = hashMapOf()

        // The uid header is added under the same hasText rule as in the other request builders.
        if (AppUtils.hasText(uid)) {
            headers["uid"] = uid!!
        }

        // The value type is Any? so that the JSONArray added later fits alongside the nullable
        // strings. AppUtils.orEmpty stands in for a missing session or uuid.
        val params: HashMap<String, Any?> =
            hashMapOf(
                "date" to selectedDate,
                "serviceType" to serviceType,
                "premiseNumber" to premiseNumber,
                "uuid" to AppUtils.orEmpty(SessionManager.userSession?.uuid),
            )

        // The meters are copied in order into a JSONArray, so meters ["M1","M2"] become
        // ["M1","M2"]. An empty list gives an empty array, which is still sent.
        val array = JSONArray()
        for (meter in meters) {
            array.put(meter)
        }

        params["metersList"] = array

        apiClient.getAppointmentTimeSlots(params, headers = headers)
    }

    /**
     * Handles successful results by tag, filling one field per tag, and sends failures to
     * errorLiveData. Result2 subtypes other than SuccessResult and ErrorResult fall through with
     * no effect.
     */
    override fun handleResponse(
        apiTag: String?,
        result: Result2
    ) {
        when (result) {
            is SuccessResult -> {
                // Branches that use a plain `as` cast throw ClassCastException on data of the
                // wrong type. Branches wrapped in `when (data) { is ... }` skip such data without
                // any value being set.
                val data = result.data
                when (apiTag) {
                    "GET_PREMISE_ELIGIBILITY_BY_ID_MOVE_IN" -> {
                        // A non-Boolean reply throws here instead of being ignored.
                        val isEligible = data as Boolean
                        premiseEligibilityMoveIn.k(Resource(isEligible))
                    }

                    "GET_PREMISE_ELIGIBILITY_BY_ID_MOVE_OUT" -> {
                        val isEligible = data as Boolean
                        premiseEligibilityMoveOut.k(Resource(isEligible))
                    }

                    "GET_USER_COUNTRIES" -> {
                        when (data) {
                            is List<*> -> {
                                // The `is List<*>` test admits any List, but this cast needs an
                                // ArrayList. Element types are not checked at run time because of
                                // erasure.
                                val array = data as ArrayList<SCMCountry>
                                userCountries.k(Resource(array))
                            }
                        }
                    }

                    "GET_USER_STATES" -> {
                        when (data) {
                            is List<*> -> {
                                val array = data as ArrayList<SCMState>
                                userStates.k(Resource(array))
                            }
                        }
                    }

                    "SEARCH_CUSTOMER" -> {
                        // The cast checks only that data is an ArrayList; the elements are taken
                        // as SearchCustomer unchecked.
                        val customers = data as ArrayList<SearchCustomer>
                        searchCustomer.k(Resource(customers))
                    }
                    "CREATE_CUSTOMER_MOVE_IN" -> {
                        val message = data as String
                        createCustomerMoveIn.k(Resource(message))
                    }
                    "CREATE_CONTRACT_ACCOUNT" -> {
                        val message = data as String
                        createContractAccount.k(Resource(message))
                    }
                    "CHECK_ACCOUNT_ELIGIBILITY" -> {
                        val eligibility = data as AccountEligibility
                        accountEligibility.k(Resource(eligibility))
                    }
                    "CHECK_ACCOUNT_ELIGIBILITY_MOVE_OUT" -> {
                        val eligibility = data as AccountEligibility
                        accountEligibilityMoveOut.k(Resource(eligibility))
                    }
                    "USERNAME_AVAILABLE_TAG" -> {
                        val isAvailable = data as Boolean
                        usernameAvailable.k(Resource(isAvailable))
                    }
                    "CUSTOMER_ELIGIBILITY" -> {
                        // Here the `is` check replaces a cast, so null or other data leaves
                        // customerEligibility unchanged.
                        when (data) {
                            is CustomerEligibilityData -> {
                                customerEligibility.k(Resource(data))
                            }
                        }
                    }

                    "GET_LETTER_OF_CREDIT" -> {
                        when (data) {
                            is FileData -> {
                                letterOfCredit.k(Resource(data))
                            }
                        }
                    }

                    "START_SERVICE_EXECUTE" -> {
                       when (data) {
                           is RequestServiceResult -> {
                               startServiceResult.k(Resource(data))
                           }
                       }
                    }
                    "TRANSFER_SERVICE_EXECUTE" -> {
                        when (data) {
                            is RequestServiceResult -> {
                                transferServiceResult.k(Resource(data))
                            }
                        }
                    }
                    "MOVE_OUT_SERVICE_EXECUTE" -> {
                        when (data) {
                            is RequestServiceResult -> {
                                moveOutServiceResult.k(Resource(data))
                            }
                        }
                    }


                    "GET_VERIFICATION_OF_SERVICE" -> {
                        when (data) {
                            is FileData -> {
                                serviceVerification.k(Resource(data))
                            }
                        }
                    }
                    "VALIDATE_ADDRESS" -> {
                        // VALIDATE_ADDRESS and VALIDATE_ADDRESS_NEW are different tags. They fill
                        // validateAddress and verifiedAddresses with different element types.
                        val addresses = data as ArrayList<ValidateMailingAddressData>
                        validateAddress.k(Resource(addresses))
                    }

                    "GET_CUSTOMER_DETAIL" -> {
                        // Unlike GET_CUSTOMER_DETAIL_BY_ACCOUNT, this branch casts directly, so
                        // null data throws here instead of being skipped.
                        val detail = data as ServiceCustomerDetail
                        customerDetail.k(Resource(detail))
                    }
                    "GET_CUSTOMER_DETAIL_BY_ACCOUNT" -> {
                        when (data) {
                            is ServiceCustomerDetail -> {
                                this.customerDetailByAccount.k(Resource(data))
                            }
                        }
                    }
                    "GET_METER" -> {
                        // This branch requires an ArrayList itself, not just any List.
                        when (data) {
                            is ArrayList<*> -> {
                                val meters = data as ArrayList<Meter>
                                metersResult.k(Resource(meters))
                            }
                        }
                    }

                    "VALIDATE_ADDRESS_NEW" -> {
                        when (data) {
                            is List<*> -> {
                                val addresses = data as ArrayList<VerifiedAddress>
                                verifiedAddresses.k(Resource(addresses))
                            }
                        }
                    }


                   "CONNECT_CHECK_EXPERIAN_NO_CO_APP_SSN_CREDIT",
                   "CONNECT_CHECK_EXPERIAN_CO_APP_SSN_NO_CREDIT",
                   "CONNECT_CHECK_EXPERIAN_NO_CO_APP_SSN_NO_CREDIT",
                   "CONNECT_CHECK_EXPERIAN_CO_APP_NO_SSN_CREDIT",

                   "CONNECT_CHECK_EXPERIAN_CO_APP_SSN_CREDIT",
                   "CONNECT_CHECK_EXPERIAN_NO_CO_APP_NO_SSN_CREDIT",
                   "CONNECT_CHECK_EXPERIAN_NO_CO_APP_NO_SSN_NO_CRE",
                   "CONNECT_CHECK_EXPERIAN_CO_APP_NO_SSN_NO_CREDIT"
                    -> {
                        // All eight tags listed above publish to the same field. The published
                        // value does not show which variant produced it.
                        val array = data as ArrayList<ExperianCreditProfile>
                        experianCreditProfile.k(Resource(array))
                    }

                    "GET_REQUEST_TRACKER_DATA" -> {
                        when (data) {
                            is List<*> -> {
                                val array = data as ArrayList<RequestTrackerData>
                                requestTrackerData.k(Resource(array))
                            }
                        }
                    }

                    "SEARCH_SERVICE_ORDER" -> {
                        when (data) {
                            is RequestTrackerData -> {
                                searchServiceOrder.k(Resource(data))
                            }
                        }
                    }
                    
                    "MOVE_OUT_GET_USER_INFORMATION" -> {
                        // The whole list is published, including an empty one.
                        when (data) {
                            is List<*> -> {
                                val results = data as ArrayList<ServiceAddress>
                                moveOutUserInformation.k(Resource(results))
                            }
                        }
                    }

                    "GET_SERVICE_ADDRESS" -> {
                        when (data) {
                            is List<*> -> {
                                // `as List` is enough here because only index access is needed
                                // later, so any List implementation is accepted.
                                val results = data as List<ServiceAddress>
                                // This `return` leaves handleResponse itself; nothing follows this
                                // branch, so only serviceAddress is skipped.
                                if (results.isEmpty()) return

                                // Prefer the address matching both the account number and the street, else the first one
                                if (AppUtils.hasText(accountNumber)) {
                                    // Example: with accountNumber "100", streetAddress "main" and
                                    // addresses ("12 Main St","200") and ("9 Main Ave","100"),
                                    // only the second passes both tests and is published. With
                                    // streetAddress "elm", nothing passes, so "12 Main St" is
                                    // published.
                                    if (AppUtils.hasText(streetAddress)) {
                                        // Keeps only addresses whose street line (address1)
                                        // contains streetAddress, ignoring case, and whose
                                        // customerNumber equals accountNumber exactly; the first
                                        // survivor wins.
                                        val filterArray =
                                            ArrayList(results.filter { address: ServiceAddress ->
                                                address.address1.contains(
                                                    streetAddress,
                                                    true
                                                ) && address.customerNumber.equals(accountNumber)
                                            })
                                        if (filterArray.isNotEmpty()) {
                                            serviceAddress.k(Resource(filterArray[0]))
                                        } else {
                                            // No match for both the street and the account number
                                            // falls back to the first address, so an address is
                                            // always published when the list is non-empty; an
                                            // empty list publishes nothing.
                                            serviceAddress.k(Resource(results[0]))
                                        }
                                    } else {
                                        // An account number without a street does not filter at
                                        // all. The first address is published even if its
                                        // customerNumber differs.
                                        serviceAddress.k(Resource(results[0]))
                                    }
                                } else {
                                    serviceAddress.k(Resource(results[0]))
                                }


                            }
                        }
                    }


                    "REGISTER_USER_ACCOUNT" -> {

                        // The reply's data is ignored; every successful registration publishes
                        // this same text.
                        val message =
                            "Your account is successfully registered, please check you mail for verification"
                        registerMessage.k(Resource(message))
                    }



                    "GET_ACCOUNT_DETAIL" -> {
                        val detail = data as AccountDetail
                        accountDetail.k(Resource(detail))
                    }

                    "CREATE_OTHER_SERVICE_ORDER" -> {
                        // An `as` cast on data of the wrong type throws ClassCastException.
                        createOtherServiceOrder.k(Resource(data as OtherServiceOrderCreationData))
                    }
                    
                    "GET_ACCOUNT" -> {
                        when (data) {
                            is AccountInformationDetails -> {
                                accountDetails.k(Resource(data))
                            }
                        }
                    }

                    "GET_APPOINTMENT_TIME_WINDOW" -> {
                        when (data) {
                            is List<*> -> {
                                val timeWindows = data as ArrayList<TimeWindow>
                                appointmentTimeWindows.k(Resource(timeWindows))
                            }
                        }
                    }

                    "GET_WORKING_DATES_MOVE_IN" -> {
                        when (data) {
                            is WorkingDateDetail -> {
                                workingDatesMoveIn.k(Resource(data))
                            }
                        }
                    }

                    "GET_WORKING_DATES" -> {
                        when (data) {
                            is WorkingDateDetail -> {
                                workingDates.k(Resource(data))
                            }
                        }
                    }

                    "VERIFY_PERSON" -> {
                        when (data) {
                            is String -> {
                                personVerification.k(Resource(data))
                            }
                        }
                    }

                    "GET_RECOMMENDED_PLAN" -> {
                        when (data) {
                            is List<*> -> {
                                val recommendedPlansList =
                                    data as ArrayList<RecommendedPlan>
                                recommendedPlans.k(Resource(recommendedPlansList))
                            }
                        }
                    }


                    "GET_PREMISE_BY_NUMBER" -> {
                        // A list of the wrong element type passes this check because of erasure,
                        // and the unchecked cast does not catch it.
                        when (data) {
                            is List<*> -> {
                                premisesByNumber.k(
                                    Resource(data as List<PremiseMeter>))
                            }
                        }

                    }

                    "SERVICE_PREMISE_ELIGIBILITY" -> {
                       when (data) {
                           is PremiseEligibilityData -> {
                               premiseEligibilityService.k(
                                   Resource(data))
                           }
                       }
                    }

                    "GET_APPOINTMENT_DATE_TIME_SLOT_BY_NUMBER" -> {
                        when (data) {
                            is List<*> -> {
                               appointmentDateSlots.k(Resource(data as List<DateSlotData>))
                            }
                        }
                    }

                    "DELETE_SERVICE_ORDER" -> {
                        // Uses result.label rather than data, so the field can receive null even
                        // though data is never read.
                        deleteServiceOrderResult.k(Resource(result.label))
                    }

                    "SERVICE_OPTION_LIST" -> {
                        // This cast is unguarded, unlike most of the list branches above.
                        val array = data as ArrayList<ServiceOptionData>
                        serviceOptions.k(Resource(array))
                    }
                }

            }

            is ErrorResult -> {

                // An expired session is signalled and still reported as an error below
                if (result.code == 106) {
                    // Code 106 raises EventBus event 14. Because the else-if is then skipped, even
                    // a mail tag with code 106 is reported to errorLiveData.
                    EventBus.sendEvent(14)
                }
                else if (apiTag == "MAIL_STOP_SERVICE_FAIL" ||
                    apiTag == "MAIL_STOP_SERVICE_SUCCESS" ||
                    apiTag == "MAIL_START_SERVICE_FAIL" ||
                    apiTag == "MAIL_START_SERVICE_SUCCESS" ||
                    apiTag == "MAIL_TRANSFER_SERVICE_SUCCESS" ||
                    apiTag == "MAIL_TRANSFER_SERVICE_FAIL"
                ) {
                    // Mail notification failures are not reported
                    return
                }
                // Reached for every ErrorResult except a mail tag with a code other than 106. The
                // numeric code, tag, errMessage and message are all passed on, so an observer can
                // tell which request failed.
                errorLiveData.k(
                    Resource(
                        ApiErrorDetails(
                            result.code,
                            tag = apiTag,
                            message = result.errMessage,
                            errorCodeString = result.message
                        )
                    )
                )
            }
        }
    }

    /**
     * Looks service orders up (SEARCH_SERVICE_ORDER) by order number, by zip code and last name,
     * or by the request token of a deep link; the first match reaches searchServiceOrder.
     */
    fun searchServiceOrders(params: Map<String, Any?>) {
        // The params are forwarded unchanged with no headers, and the reply is handled under
        // SEARCH_SERVICE_ORDER.
        apiClient.sendRequest(ServiceEndpoints.searchServiceOrderUrl, "SEARCH_SERVICE_ORDER", params)
    }

    /** The user's service requests, submitted and saved (GET_REQUEST_TRACKER_DATA). */
    fun fetchRequestTracker() {
        // A guest sends an empty map. Only a logged-in user's session uuid is added, through
        // orEmpty.
        val params = HashMap<String, Any?>()
        if (SessionManager.loggedIn) {
            params["uuid"] = AppUtils.orEmpty(SessionManager.userSession?.uuid)
        }
        apiClient.sendRequest(ServiceEndpoints.serviceOrdersUrl, "GET_REQUEST_TRACKER_DATA", params)
    }

    /**
     * Logged-in users are identified by the uuid param and send no headers. Guests send no uuid
     * and only the token's Authorization header.
     */
    fun deleteServiceOrder(serviceId: String, customerToken: TokenDetail?) {
        val params: HashMap<String, Any> = hashMapOf(
            "serviceId" to serviceId,
        )

        if (SessionManager.loggedIn) {
            params["uuid"] = AppUtils.orEmpty(SessionManager.userSession?.uuid)

            apiClient.deleteSavedForm(params = params)
        } else {
            // With a guest and a null token the headers map is sent empty.
            val headers = HashMap<String, Any>()
            customerToken?.let {
                // The header value here comes from AppUtils.authorizationValue, while the other
                // builders write "Bearer " plus the token themselves.
                headers["Authorization"] = AppUtils.authorizationValue(it.accessToken)
            }
            apiClient.deleteSavedForm(params = params, headers = headers)
        }


    }

    /** The request client, as the start form's screens call it (repository / getRepository()). */
    @get:JvmName("repositoryClient")
    val repository: ApiClient get() = apiClient

    fun getRepository(): ApiClient = apiClient

    /** The identity check of a new customer (VERIFY_PERSON), as the profile verification reads it. */
    val verifyPersonData: F_2<Resource<String?>> get() = personVerification

    /** The meters of the chosen premise (GET_PREMISE_BY_NUMBER), which the start form lists as its services. */
    fun validateServiceAddress(premiseNumber: String, customerToken: TokenDetail?, uid: String?) =
        fetchPremiseByNumber(premiseNumber, customerToken, uid)

    /**
     * Whether the premise's services can start (SERVICE_PREMISE_ELIGIBILITY with [moveType] "ST"),
     * asked once its meters are stored, as the stop ("SP") and transfer ("T") forms ask.
     */
    fun loadServiceTypes(premiseNumber: String, moveType: String, uid: String?) =
        fetchPremiseEligibility(premiseNumber, moveType, uid)

    /** The headers of a guest's request: the validated account's token and the utility id (uid). */
    private fun guestHeaders(customerToken: TokenDetail?, uid: String?): HashMap<String, Any> {
        // The uid header is added only when hasText accepts it, and the !! asserts it is non-null.
        // The Authorization header is added only when a token exists. With both missing, an empty
        // map is returned.
        val headers: HashMap<String, Any> = HashMap()
        if (AppUtils.hasText(uid)) headers["uid"] = uid!!
        customerToken?.let { headers["Authorization"] = "Bearer ${it.accessToken}" }
        return headers
    }

    /**
     * Sends the stop service request built by the stop form (MOVE_OUT_SERVICE_EXECUTE, or the saved
     * draft when params["saveForm"] is true); the reply reaches moveOutServiceResult.
     */
    fun executeMoveOut(customerToken: TokenDetail?, uid: String?, params: Map<String, Any?>) {
        // The caller's params are sent as given, with the headers from guestHeaders; the reply is
        // tagged MOVE_OUT_SERVICE_EXECUTE.
        apiClient.sendRequest(ServiceEndpoints.stopRequestUrl, "MOVE_OUT_SERVICE_EXECUTE", params, guestHeaders(customerToken, uid))
    }

    /**
     * The days from [startDate] (MM/dd/yyyy) on which service of [serviceType] ("SP" stop, "ST"
     * start, "G" with a gas appointment) can be scheduled at the premise, each with its time slots
     * (GET_WORKING_DATES); the reply reaches workingDates.
     */
    fun fetchWorkingDates(premiseNumber: String, serviceType: String, startDate: String, days: Int, customerToken: TokenDetail?, uid: String?) {
        // These keys are capitalized, unlike the camelCase keys of the other requests. NoOfDays
        // keeps the Int value, so a days of 30 is sent as the number 30.
        val params = hashMapOf<String, Any?>(
            "PremiseId" to premiseNumber,
            "ServiceType" to serviceType,
            "StartDate" to startDate,
            "NoOfDays" to days
        )
        // The reply tag is GET_WORKING_DATES, so the result reaches workingDates and never
        // workingDatesMoveIn.
        apiClient.sendRequest(ServiceEndpoints.workDatesUrl, "GET_WORKING_DATES", params, guestHeaders(customerToken, uid))
    }
}
