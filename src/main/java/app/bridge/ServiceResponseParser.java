/*
 * Turns an HTTP response into a Result2 by choosing a parser from the tag the request was made
 * with. The override switches on that tag and hands the body and status code to an inherited
 * parseResponse overload. With them it passes a lambda that wraps one named parser method of this
 * class and runs it on the JSON text. Several tags share one parser. Any tag not listed goes to
 * the inherited createErrorResult, so a new request type needs a case here, or every response for
 * it comes back as an error.
 */
package app.bridge;

import app.remote.JsonResponseParser;
import app.result2.Result2;
import app.error2.ApiErrorHandler;

/**
 * Each parser is named only by a method-name string and a descriptor string. The compiler does not
 * check those strings against this class, so if a parser method is renamed, both strings in its
 * case have to be edited by hand.
 */
public final class ServiceResponseParser extends ApiErrorHandler implements DefaultLocationProvider {
    /**
     * requestTag is matched exactly and case-sensitively. A null tag makes the String switch throw
     * NullPointerException before any parsing starts, and body and statusCode pass unchanged into
     * whichever branch runs.
     */
    @Override
    public Result2 parseResponse(String body, int statusCode, String requestTag) {
        // Java rejects duplicate case labels, so each tag maps to exactly one parser. To reuse a
        // parser for a new tag, stack the new label on the existing case, as the grouped labels
        // below do.
        switch (requestTag) {
            // The first seven cases, plus the account-eligibility pair further down, wrap their
            // parser in JsonResultBridge. Every other case uses JsonResponseParser.
            case "CREATE_CUSTOMER_MOVE_IN":
                // Each lambda builds a fresh wrapper on every call from this, this class, the
                // parser's name and its descriptor, then invokes it on the JSON string. The result
                // is cast to Result2, so a parser returning some other type would fail here with
                // ClassCastException.
                return parseResponse(body, statusCode, json -> (Result2) new JsonResultBridge(1, this, ServiceResponseParser.class, "parseCreateCustomer", "parseCreateCustomer(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 2).invoke(json), "", false);
            case "SEARCH_CUSTOMER":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResultBridge(1, this, ServiceResponseParser.class, "parseSearchCustomer", "parseSearchCustomer(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 0).invoke(json), "", false);
            case "CREATE_CONTRACT_ACCOUNT":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResultBridge(1, this, ServiceResponseParser.class, "parseCreateContractAccount", "parseCreateContractAccount(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 3).invoke(json), "", false);
            case "START_SERVICE_EXECUTE":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResultBridge(1, this, ServiceResponseParser.class, "parseMoveInExecute", "parseMoveInExecute(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 4).invoke(json), "", false);
            case "MOVE_OUT_SERVICE_EXECUTE":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResultBridge(1, this, ServiceResponseParser.class, "parseMoveOutExecute", "parseMoveOutExecute(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 5).invoke(json), "", false);
            case "TRANSFER_SERVICE_EXECUTE":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResultBridge(1, this, ServiceResponseParser.class, "parseTransferExecute", "parseTransferExecute(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 6).invoke(json), "", false);
            case "SERVICE_CREDIT_VERIFICATION":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResultBridge(1, this, ServiceResponseParser.class, "parseCreditandVerification", "parseCreditandVerification(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 7).invoke(json), "", false);
            // All eight CONNECT_CHECK tags fall through to one parser. This switch treats every
            // co-applicant, SSN and credit variant the same way, and only the tag text differs.
            case "CONNECT_CHECK_EXPERIAN_NO_CO_APP_SSN_NO_CREDIT":
            case "CONNECT_CHECK_EXPERIAN_NO_CO_APP_SSN_CREDIT":
            case "CONNECT_CHECK_EXPERIAN_CO_APP_NO_SSN_NO_CREDIT":
            case "CONNECT_CHECK_EXPERIAN_CO_APP_SSN_NO_CREDIT":
            case "CONNECT_CHECK_EXPERIAN_NO_CO_APP_NO_SSN_CREDIT":
            case "CONNECT_CHECK_EXPERIAN_NO_CO_APP_NO_SSN_NO_CRE":
            case "CONNECT_CHECK_EXPERIAN_CO_APP_NO_SSN_CREDIT":
            case "CONNECT_CHECK_EXPERIAN_CO_APP_SSN_CREDIT":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parseExperianConnectCheckResponse", "parseExperianConnectCheckResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 12).invoke(json), "", false);
            // The verification-of-service and letter-of-credit responses go through the same
            // parser.
            case "GET_VERIFICATION_OF_SERVICE":
            case "GET_LETTER_OF_CREDIT":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parseCreditandVerificationLetter", "parseCreditandVerificationLetter(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 9).invoke(json), "", false);
            case "SERVICE_OPTION_LIST":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parseServiceOptionList", "parseServiceOptionList(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 29).invoke(json), "", false);
            case "CUSTOMER_ELIGIBILITY":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "customerEligibilityResponse", "customerEligibilityResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 17).invoke(json), "", false);
            case "VALIDATE_ADDRESS":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parseValidateMailingAddressResponse", "parseValidateMailingAddressResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 10).invoke(json), "", false);
            // Worked trace: the tag "SEARCH_SERVICE_ORDER" selects
            // parseSearchRequestTrackerResponse with true as the last argument, while
            // "GET_REQUEST_TRACKER_DATA" below selects parseRequestTrackerResponse with false,
            // though both names concern request tracking.
            case "SEARCH_SERVICE_ORDER":
                // This is the only case that passes the raw body (true) to its parser, so search
                // results keep their "data" and "status" keys.
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parseSearchRequestTrackerResponse", "parseSearchRequestTrackerResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 15).invoke(json), "", true);
            case "GET_REQUEST_TRACKER_DATA":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parseRequestTrackerResponse", "parseRequestTrackerResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 14).invoke(json), "", false);
            // The move-in and general working-date tags share one parser.
            case "GET_WORKING_DATES_MOVE_IN":
            case "GET_WORKING_DATES":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parseWorkingDatesResponse", "parseWorkingDatesResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 21).invoke(json), "", false);
            case "GET_PREMISE_BY_NUMBER":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parsePremiseMeters", "parsePremiseMeters(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 26).invoke(json), "", false);
            case "GET_APPOINTMENT_TIME_WINDOW":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parseTimeWindowResponse", "parseTimeWindowResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 22).invoke(json), "", false);
            case "VERIFY_PERSON":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "verifyUser", "verifyUser(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 23).invoke(json), "", false);
            // This uses parsePremiseEligibilityResponse, which is not the parser that the by-id
            // move-in and move-out premise-eligibility tags use further down.
            case "SERVICE_PREMISE_ELIGIBILITY":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parsePremiseEligibilityResponse", "parsePremiseEligibilityResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 16).invoke(json), "", false);
            case "GET_RECOMMENDED_PLAN":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parseRecommendedPlanResponse", "parseRecommendedPlanResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 24).invoke(json), "", false);
            // Lookups by customer and by account go through the same detail parser, while
            // GET_ACCOUNT_DETAIL uses a separate one.
            case "GET_CUSTOMER_DETAIL":
            case "GET_CUSTOMER_DETAIL_BY_ACCOUNT":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parseCustomerDetailResponse", "parseCustomerDetailResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 11).invoke(json), "", false);
            case "GET_ACCOUNT_DETAIL":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parseAccountDetailResponse", "parseAccountDetailResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 18).invoke(json), "", false);
            // GET_METER and GET_PREMISE_BY_NUMBER both return meter data but use separate parsers:
            // parsMeterResponse here and parsePremiseMeters above.
            case "GET_METER":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parsMeterResponse", "parsMeterResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 13).invoke(json), "", false);
            case "DELETE_SERVICE_ORDER":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parseDeleteServiceOrder", "parseDeleteServiceOrder(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 28).invoke(json), "", false);
            case "CREATE_OTHER_SERVICE_ORDER":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parseOtherServiceOderResponse", "parseOtherServiceOderResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 20).invoke(json), "", false);
            case "GET_APPOINTMENT_DATE_TIME_SLOT_BY_NUMBER":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parseAppointmentDateTimeSlots", "parseAppointmentDateTimeSlots(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 27).invoke(json), "", false);
            // Premise-eligibility lookups by id share one parser for both move-in and move-out.
            case "GET_PREMISE_ELIGIBILITY_BY_ID_MOVE_IN":
            case "GET_PREMISE_ELIGIBILITY_BY_ID_MOVE_OUT":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parsePremiseEligibility", "parsePremiseEligibility(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 19).invoke(json), "", false);
            // This case and the first four use JsonResultBridge rather than
            // JsonResponseParser, the only two wrapper kinds seen here.
            case "CHECK_ACCOUNT_ELIGIBILITY_MOVE_OUT":
            // Both account-eligibility tags, move-out and plain, use parseAccountEligibility
            // through JsonResultBridge, like the seven cases at the top of the switch.
            case "CHECK_ACCOUNT_ELIGIBILITY":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResultBridge(1, this, ServiceResponseParser.class, "parseAccountEligibility", "parseAccountEligibility(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 1).invoke(json), "", false);
            case "MOVE_OUT_GET_USER_INFORMATION":
                return parseResponse(body, statusCode, json -> (Result2) new JsonResponseParser(1, this, ServiceResponseParser.class, "parseServiceAddress", "parseServiceAddress(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 25).invoke(json), "", false);
            // Unmatched tags skip parsing entirely and go to createErrorResult with the same body
            // and status code and an empty string. For example, "GET_METERS" (extra letter) or
            // "get_meter" (wrong case) lands here, not in the GET_METER case.
            default:
                return createErrorResult(body, statusCode, "");
        }
    }
}
