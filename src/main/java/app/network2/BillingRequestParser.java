/*
 * Selects a parse method for each request tag of a finished billing or payment call and hands it,
 * with the raw body and the int argument, to one of three inherited helpers: parseResponse,
 * parseDataArrayResponse or parseScmResponse. Parse methods taking one String are wrapped in
 * ResponseParser, or BillingResponseParser for the account lookup, and those taking two Strings in
 * PaymentResponseParser; the leading 1 or 2 matches that parameter count. The banner tag skips the
 * helpers and runs its parser directly, and any unlisted tag goes to createErrorResult. No state
 * is kept between calls, since each call builds new parser objects.
 */
package app.network2;

import parse.ResponseParser;
import payment.parser.PaymentResponseParser;
import app.result2.ErrorResult;
import app.result2.Result2;
import app.util.AppUtils;

/**
 * Maps the request tag of a finished call to the parser that turns its body into a result; errors
 * go through the inherited handler. The parse functions themselves are in BillingParsers.
 */
public final class BillingRequestParser extends BillingParsers {
    /**
     * str is the response body, i9 is passed unchanged to whichever helper takes the tag, and str2
     * is the request tag that picks the case. Because the switch is on a String, a null tag throws
     * a NullPointerException before any case runs.
     */
    @Override
    public final Result2 parseResponse(String str, int i9, String str2) {
        // Every branch, the default included, assigns result exactly once before break, so the
        // compiler's definite-assignment check holds at the return; a new case that forgets to
        // assign it will not compile.
        Result2 result;
        // Each parser reference dispatches by its index to the named parse method.
        switch (str2) {
            // Stacked case labels fall through to one branch, so all three text-to-pay enrollment
            // tags are parsed by the same method and helper; a tag added to this group shares them
            // too.
            case "TEXT_TO_PAY_RESEND_ENROLL_REQUEST":
            case "TEXT_TO_PAY_UN_ENROLL":
            case "TEXT_TO_PAY_ENROLL":
                // The trailing false is passed with every parseResponse call here: the parser gets
                // the body's data, not the whole body.
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseTextToPayEnrollResponse",
                        "parseTextToPayEnrollResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 21),
                        str2, false);
                // Each break ends its case; without it control would run into the next case and
                // overwrite result with another parser's output.
                break;
            case "CHECK_PAYMENT_EXTENSION_ELIGIBILITY":
                // Cases routed to parseDataArrayResponse instead of parseResponse use a
                // separate helper whose handling is not the default path.
                result = parseDataArrayResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parsePaymentExtensionEligibilityData",
                        "parsePaymentExtensionEligibilityData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 11),
                        str2);
                break;
            case "GET_NEARBY_PAYMENT_LOCATION":
            case "GET_PAYMENT_LOCATION":
                // The nearby and general payment location tags share one parser, so both bodies
                // must have the shape parsePaymentLocations reads.
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parsePaymentLocations",
                        "parsePaymentLocations(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 28),
                        str2, false);
                break;
            case "GET_BILL_SUMMARY":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseBillHistoryDetail",
                        "parseBillHistoryDetail(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 25),
                        str2, false);
                break;
            // Payment-side tags wrap methods whose signature strings take two Strings and go
            // through parseScmResponse, which, unlike parseResponse here, is called without a
            // trailing boolean.
            case "POST_TOKENIZED_PAYMENT":
                result = parseScmResponse(str, i9,
                        new PaymentResponseParser(2, this, BillingRequestParser.class, "parsePaymentResponse",
                        "parsePaymentResponse(Ljava/lang/String;Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 9),
                        str2);
                break;
            case "GET_PROFILE_BY_TOKEN_GUID":
                // Index 11 also appears with the ResponseParser of
                // CHECK_PAYMENT_EXTENSION_ELIGIBILITY for a different method, and 9, 10, 12 and 13
                // repeat the same way, so an index picks a method only together with its parser
                // class.
                result = parseScmResponse(str, i9,
                        new PaymentResponseParser(2, this, BillingRequestParser.class, "parseProfileByToken",
                        "parseProfileByToken(Ljava/lang/String;Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 11),
                        str2);
                break;
            // Payment and bill history downloads both map to parseHistoryPaymentExcel, so the two
            // bodies are read the same way.
            case "GET_PAYMENT_HISTORY_EXCEL":
            case "GET_BILL_HISTORY_EXCEL":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseHistoryPaymentExcel",
                        "parseHistoryPaymentExcel(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 7),
                        str2, false);
                break;
            case "ENROLL_PAYMENT_ARRANGEMENT":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parsePaymentArrangementData",
                        "parsePaymentArrangementData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 14),
                        str2, false);
                break;
            case "GET_BILLING_HISTORY":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseBillingHistory",
                        "parseBillingHistory(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 26),
                        str2, false);
                break;
            case "GET_BILL_PDF_DATA":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseBillPDFDocument",
                        "parseBillPDFDocument(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 19),
                        str2, false);
                break;
            case "GET_ACCOUNT_STATUS":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseAccountStatusResponse",
                        "parseAccountStatusResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 8),
                        str2, false);
                break;
            // Both tags are parsed by parseResponseWithSuccessFailed, a method name that
            // UPDATE_EPP also uses further down.
            case "ENROLL_INSTALLMENT_PLAN":
            case "CANCEL_FUTURE_PAYMENT":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseResponseWithSuccessFailed",
                        "parseResponseWithSuccessFailed(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 18),
                        str2, false);
                break;
            case "DASHBOARD_BILL_COMPARISION":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseDashboardBillComparision",
                        "parseDashboardBillComparision(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 10),
                        str2, false);
                break;
            case "GET_AUTOPAY_ELIGIBILITY":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseGetAutoPayEligiblity",
                        "parseGetAutoPayEligiblity(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 23),
                        str2, false);
                break;
            // The braces give bannerParser its own block scope; all cases share a single scope
            // otherwise, so a local declared without them would be visible to, and could clash
            // with, later cases.
            case "GET_BANNER_DATA": {
                ResponseParser bannerParser = new ResponseParser(1, this, BillingRequestParser.class, "parseBannerResponse",
                        "parseBannerResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 22);
                try {
                    // Here the body is checked with AppUtils.hasContent and parsed in place rather
                    // than through a helper, so i9 plays no part for this tag; a body without
                    // content yields an ErrorResult built from getSupportMessage.
                    result = AppUtils.hasContent(str) ? (Result2) bannerParser.invoke(str) : new ErrorResult(getSupportMessage());
                } catch (Exception e10) {
                    // Any exception from invoke, including a ClassCastException if the returned
                    // object is not a Result2, is caught here, so a failed parse ends in the same
                    // support-message error as an empty body.
                    result = new ErrorResult(getSupportMessage());
                }
                break;
            }
            case "GET_PAYMENT_HISTORY":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parsePaymentHistory",
                        "parsePaymentHistory(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 27),
                        str2, false);
                break;
            case "VALIDATE_ACCOUNT":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "accountValidate",
                        "accountValidate(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 13),
                        str2, false);
                break;
            case "TRIGGER_TEXT_TO_PAY_NOTIFICATION":
                result = parseScmResponse(str, i9,
                        new PaymentResponseParser(2, this, BillingRequestParser.class, "parseTriggerNotification",
                        "parseTriggerNotification(Ljava/lang/String;Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 13),
                        str2);
                break;
            case "UPDATE_EPP":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseResponseWithSuccessFailed",
                        "parseResponseWithSuccessFailed(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 6),
                        str2, false);
                break;
            case "GET_MIN_MAX_AMOUNT":
                result = parseScmResponse(str, i9,
                        new PaymentResponseParser(2, this, BillingRequestParser.class, "parseMaxAmount",
                        "parseMaxAmount(Ljava/lang/String;Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 12),
                        "");
                break;
            case "GET_CONVENIENCE_FEE":
                result = parseScmResponse(str, i9,
                        new PaymentResponseParser(2, this, BillingRequestParser.class, "parseConvenienceFees",
                        "parseConvenienceFees(Ljava/lang/String;Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 10),
                        str2);
                break;
            // Scheduled payments, EPP eligibility, enroll status and installment plans go through
            // parseDataArrayResponse, like the payment extension eligibility case above.
            case "SCHEDULED_PAY":
                result = parseDataArrayResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseSchedulePaymentData",
                        "parseSchedulePaymentData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 9),
                        str2);
                break;
            case "CHECK_EPP_ELIGIBILITY":
                result = parseDataArrayResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseEPPEligibilityResponse",
                        "parseEPPEligibilityResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 29),
                        str2);
                break;
            // GET_ACCOUNT is the only tag wrapped in BillingResponseParser instead of
            // ResponseParser, and its trailing index is 0.
            case "GET_ACCOUNT":
                result = parseResponse(str, i9,
                        new BillingResponseParser(1, this, BillingRequestParser.class, "parseGetAccountResponse",
                        "parseGetAccountResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 0),
                        str2, false);
                break;
            case "GET_ENROLL_STATUS":
                result = parseDataArrayResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseEnrollStatusDetail",
                        "parseEnrollStatusDetail(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 15),
                        str2);
                break;
            case "SET_PAYMENT_EXTENSION":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseExtensionStatus",
                        "parseExtensionStatus(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 16),
                        str2, false);
                break;
            case "GET_INSTALLMENT_PLAN":
                result = parseDataArrayResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseInstallmentPlanData",
                        "parseInstallmentPlanData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 12),
                        str2);
                break;
            case "TEXT_TO_PAY_ENROLL_STATUS":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseTextToPayEnrollStatusResponse",
                        "parseTextToPayEnrollStatusResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 20),
                        str2, false);
                break;
            case "CURRENT_BILL_DETAIL":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseCurrentBillDetail",
                        "parseCurrentBillDetail(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 24),
                        str2, false);
                break;
            case "VERIFY_ACCOUNT":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseAccountBalance",
                        "parseAccountBalance(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 30),
                        str2, false);
                break;
            case "FUTURE_PAYMENT_LIST":
                result = parseResponse(str, i9,
                        new ResponseParser(1, this, BillingRequestParser.class, "parseFuturePayments",
                        "parseFuturePayments(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 17),
                        str2, false);
                break;
            // Any tag not listed, a misspelled one included, is handed to createErrorResult with
            // the body and i9; a new request type needs its own case above or it always ends up
            // here.
            default:
                result = createErrorResult(str, i9, str2);
                break;
        }
        return result;
    }
}
