/*
 * Turns a response into a Result2 based on the request tag it came with. For each tag,
 * parseResponse picks a named ResponseMapper parse routine and hands it to the inherited
 * parseResponse overload; unknown tags go to createErrorResult. Several tags share one routine:
 * for example, LOGOUT_TAG and SET_EMAIL_TAG both use parseResponseWithSuccessFailed with kind 13.
 */
package app.tfa;

import app.error2.ApiErrorHandler;
import app.network.response.ResponseMapper;
import app.result2.Result2;
import kotlin.jvm.functions.Function1;

public final class AccountRepository extends ApiErrorHandler {
    @Override // app.error2.ApiErrorHandler
    public final Result2 parseResponse(String str, int i, String str2) {
        // A null tag makes this switch throw NullPointerException before the default branch is
        // reached; the other two arguments pass through untouched.
        switch (str2) {
            case "GET_TFA_DEVICE_LIST_TAG":
                return parseResponse(str, i, mapper("parseTFADeviceList", 17), "", false);
            case "GET_USER_DETAIL_BY_ID_TAG":
                return parseResponse(str, i, mapper("parseMyProfileData", 12), "", false);
            case "LOGOUT_TAG":
            case "SET_EMAIL_TAG":
            case "SET_NAME_TAG":
            case "SET_PASSWORD_TAG":
            case "SET_PHONE_TAG":
            case "SET_UPDATE_TFA_NICKNAME_TAG":
            case "SET_USERNAME_TAG":
            case "USERNAME_AVAILABLE_TAG":
                return parseResponse(str, i, mapper("parseResponseWithSuccessFailed", 13), "", false);
            case "MARKETING_PREF_ALERTS_TAG":
                return parseResponse(str, i, mapper("parseMarketPrefAlertsList", 16), "", false);
            case "MARKETING_PREF_UPDATE_ALERTS_TAG":
                return parseResponse(str, i, mapper("parseUpdateMarketPrefAlertsList", 18), "", false);
            case "RESET_PASSWORD_TAG":
                return parseResponse(str, i, mapper("parseResponseResetPassword", 19), "", false);
            case "REGISTER_TFA_APP":
                return parseResponse(str, i, mapper("parseRegisterTFAAppData", 20), "", false);
            case "REMOVE_TFA_APP":
                // Unlike most tags, this one, TAG_FORGET_ME and UPDATE_LANGUAGE hand the parser the
                // whole answer (true) instead of its data object.
                return parseResponse(str, i, mapper("parsDeleteTFAAppRegister", 10), "", true);
            case "TAG_FORGET_ME":
                return parseResponse(str, i, mapper("parseDeleteProfile", 15), "", true);
            case "TAG_PERSONAL_INFO":
                return parseResponse(str, i, mapper("parsePersonalInfo", 14), "", false);
            case "UPDATE_LANGUAGE":
                return parseResponse(str, i, mapper("parseUpdateLanguageResponse", 9), "", true);
            // Uses the same routine name as the shared group above but a different kind, 11, so
            // the two are separate mappers.
            case "VALIDATE_KEY":
                return parseResponse(str, i, mapper("parseResponseWithSuccessFailed", 11), "", false);
            default:
                // Any tag not listed, such as a misspelt one, ends here as an error result.
                return createErrorResult(str, i, "");
        }
    }

    /** The ResponseMapper parse routine of kind, as the parser function that parseResponse runs. */
    private Function1<String, Result2> mapper(String name, int kind) {
        // A new ResponseMapper is built on each call, carrying the routine name, a descriptor
        // built from that name, and the kind. The returned function casts each invoke result to
        // Result2, so any other type fails with ClassCastException.
        final ResponseMapper mapper = new ResponseMapper(1, this, AccountRepository.class, name,
                name + "(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, kind);
        return body -> (Result2) mapper.invoke(body);
    }
}
