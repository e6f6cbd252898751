package app.account.api;

import app.error2.ApiErrorHandler;
import parsing.ParseFunc;
import app.result2.Result2;

public final class TagParserFactory extends ApiErrorHandler {


    @Override // app.error2.ApiErrorHandler
    public final Result2 createParser(String response, int requestCode, String tag) {
        // A null tag throws NullPointerException here. The hash only picks a case; the equals
        // check below decides, since different strings can share a hash.
        switch (tag.hashCode()) {
            case 933269657:
                if (tag.equals("LOGIN_AUTH_TAG")) {
                    // Only the login tag passes true and 8 here; the other two tags pass false and
                    // 24.
                    return ApiErrorHandler.parseResponse(this, response, requestCode, new ParseFunc(1, this, TagParserFactory.class, "parserLoginTokenData", "parserLoginTokenData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 1), null, true, 8);
                }
                return createErrorResult(response, requestCode, "");
            case 1134379732:
                if (tag.equals("GET_ACCOUNT_ADDRESS_TAG")) {
                    return ApiErrorHandler.parseResponse(this, response, requestCode, new ParseFunc(1, this, TagParserFactory.class, "parseAccountAddressData", "parseAccountAddressData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 2), null, false, 24);
                }
                return createErrorResult(response, requestCode, "");
            case 1343122576:
                if (tag.equals("IPIFY_TAG")) {
                    return ApiErrorHandler.parseResponse(this, response, requestCode, new ParseFunc(1, this, TagParserFactory.class, "parsePublicIP", "parsePublicIP(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 3), null, false, 24);
                }
                return createErrorResult(response, requestCode, "");
            // Unknown tags, and tags whose hash matches but whose text differs, give an error
            // result with an empty message.
            default:
                return createErrorResult(response, requestCode, "");
        }
    }
}
