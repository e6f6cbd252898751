package app.tfa;

import app.error2.ApiErrorHandler;
import app.network.response.ResponseMapper;
import app.result2.Result2;

/**
 * Chooses, by request tag, the parser applied to a raw response. An unknown tag yields an error
 * result rather than an exception.
 */
public final class AccountRepository extends ApiErrorHandler {
    @Override // app.error2.ApiErrorHandler
    public final Result2 createApiRequest(String str, int i, String str2) {
        // A switch on a String throws NullPointerException when the tag is null.
        switch (str2) {
            case "GET_TFA_DEVICE_LIST_TAG":
                // The parser name and descriptor are string literals, so renaming a parser method
                // leaves them stale unless they are edited too.
                return ApiErrorHandler.parseResponse(this, str, i, new ResponseMapper(1, this, AccountRepository.class, "parseTFADeviceList", "parseTFADeviceList(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 17), null, false, 24);
            case "GET_USER_DETAIL_BY_ID_TAG":
                return ApiErrorHandler.parseResponse(this, str, i, new ResponseMapper(1, this, AccountRepository.class, "parseMyProfileData", "parseMyProfileData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 12), null, false, 24);
            // All of these tags share one success/failed parser, so a new tag of that kind only
            // needs a case label here.
            case "LOGOUT_TAG":
            case "SET_EMAIL_TAG":
            case "SET_NAME_TAG":
            case "SET_PASSWORD_TAG":
            case "SET_PHONE_TAG":
            case "SET_UPDATE_TFA_NICKNAME_TAG":
            case "SET_USERNAME_TAG":
            case "USERNAME_AVAILABLE_TAG":
                return ApiErrorHandler.parseResponse(this, str, i, new ResponseMapper(1, this, AccountRepository.class, "parseResponseWithSuccessFailed", "parseResponseWithSuccessFailed(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 13), null, false, 24);
            case "MARKETING_PREF_ALERTS_TAG":
                return ApiErrorHandler.parseResponse(this, str, i, new ResponseMapper(1, this, AccountRepository.class, "parseMarketPrefAlertsList", "parseMarketPrefAlertsList(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 16), null, false, 24);
            case "MARKETING_PREF_UPDATE_ALERTS_TAG":
                return ApiErrorHandler.parseResponse(this, str, i, new ResponseMapper(1, this, AccountRepository.class, "parseUpdateMarketPrefAlertsList", "parseUpdateMarketPrefAlertsList(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 18), null, false, 24);
            case "RESET_PASSWORD_TAG":
                return ApiErrorHandler.parseResponse(this, str, i, new ResponseMapper(1, this, AccountRepository.class, "parseResponseResetPassword", "parseResponseResetPassword(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 19), null, false, 24);
            case "REGISTER_TFA_APP":
                return ApiErrorHandler.parseResponse(this, str, i, new ResponseMapper(1, this, AccountRepository.class, "parseRegisterTFAAppData", "parseRegisterTFAAppData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 20), null, false, 24);
            case "REMOVE_TFA_APP":
                // Unlike most tags, this one, TAG_FORGET_ME and UPDATE_LANGUAGE pass true and 8 as
                // the last two arguments instead of false and 24.
                return ApiErrorHandler.parseResponse(this, str, i, new ResponseMapper(1, this, AccountRepository.class, "parsDeleteTFAAppRegister", "parsDeleteTFAAppRegister(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 10), null, true, 8);
            case "TAG_FORGET_ME":
                return ApiErrorHandler.parseResponse(this, str, i, new ResponseMapper(1, this, AccountRepository.class, "parseDeleteProfile", "parseDeleteProfile(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 15), null, true, 8);
            case "TAG_PERSONAL_INFO":
                return ApiErrorHandler.parseResponse(this, str, i, new ResponseMapper(1, this, AccountRepository.class, "parsePersonalInfo", "parsePersonalInfo(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 14), null, false, 24);
            case "UPDATE_LANGUAGE":
                return ApiErrorHandler.parseResponse(this, str, i, new ResponseMapper(1, this, AccountRepository.class, "parseUpdateLanguageResponse", "parseUpdateLanguageResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 9), null, true, 8);
            case "VALIDATE_KEY":
                // Uses the same parser as the shared group above but has its own case because the
                // last ResponseMapper argument differs.
                return ApiErrorHandler.parseResponse(this, str, i, new ResponseMapper(1, this, AccountRepository.class, "parseResponseWithSuccessFailed", "parseResponseWithSuccessFailed(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 11), null, false, 24);
            default:
                // Any unlisted tag falls back to an error result with an empty message.
                return createErrorResult(str, i, "");
        }
    }
}
