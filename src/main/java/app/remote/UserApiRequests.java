package app.remote;

import app.result2.Result2;
import app.error2.ApiErrorHandler;

public final class UserApiRequests extends ApiErrorHandler {

    @Override
    public Result2 parseResponse(String databaseRef, int username, String password) {
        Result2 result;
        switch (password) {
            case "VALIDATE_USER_ACCOUNT":
                // Each case builds a parser bound to this instance; the final int argument differs
                // per case and distinguishes which parse routine the parser invokes.
                result = ApiErrorHandler.parseResponse(this, databaseRef, username,
                        new UserApiParser(1, this, UserApiRequests.class, "parseValidateUserAccount", "parseValidateUserAccount(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 0), null, false, 24);
                break;
            case "USERID_BY_USERNAME":
                result = ApiErrorHandler.parseResponse(this, databaseRef, username,
                        new UserApiParser(1, this, UserApiRequests.class, "parseUserId", "parseUserId(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 5), null, false, 24);
                break;
            case "SET_IP_LOCK_COUNT":
            // Both request types share one parser, so their responses are read as plain success or
            // failure.
            case "RESENT_ACTIVATION_LINK":
                result = ApiErrorHandler.parseResponse(this, databaseRef, username,
                        new UserApiParser(1, this, UserApiRequests.class, "parseResponseWithSuccessFailed", "parseResponseWithSuccessFailed(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 6), null, false, 24);
                break;
            case "CHECK_IS_USER_EXISTS":
                result = ApiErrorHandler.parseResponse(this, databaseRef, username,
                        new UserApiParser(1, this, UserApiRequests.class, "parseIsUserExists", "parseIsUserExists(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 1), null, false, 24);
                break;
            // Uses the same success/failure parser as SET_IP_LOCK_COUNT but with selector 4, not
            // 6.
            case "USERNAME_AVAILABLE_TAG":
            case "REGISTER_GUEST_USER_ACCOUNT":
            case "CREATE_LEGACY_USER":
                result = ApiErrorHandler.parseResponse(this, databaseRef, username,
                        new UserApiParser(1, this, UserApiRequests.class, "parseResponseWithSuccessFailed", "parseResponseWithSuccessFailed(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 4), null, false, 24);
                break;
            case "GET_SERVICE_ADDRESS":
                result = ApiErrorHandler.parseResponse(this, databaseRef, username,
                        new UserApiParser(1, this, UserApiRequests.class, "parseServiceAddress", "parseServiceAddress(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 3), null, false, 24);
                break;
            case "REGISTER_USER_ACCOUNT":
                result = ApiErrorHandler.parseResponse(this, databaseRef, username,
                        new UserApiParser(1, this, UserApiRequests.class, "parseRegisteredUserAccount", "parseRegisteredUserAccount(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 2), null, false, 24);
                break;
            case "VERIFY_REGISTRATION_TOKEN":
                // Verification reuses the account-validation parser with the same selector 0, so
                // both responses must share one shape.
                result = ApiErrorHandler.parseResponse(this, databaseRef, username,
                        new UserApiParser(1, this, UserApiRequests.class, "parseValidateUserAccount", "parseValidateUserAccount(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 0), null, false, 24);
                break;
            default:
                // The empty string is passed as the third argument for every unmatched request
                // type.
                result = createErrorResult(databaseRef, username, "");
                break;
        }
        return result;
    }
}
