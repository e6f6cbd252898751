package app.account.api;

import app.account2.CustomerAccount;
import app.error2.ApiErrorHandler;
import app.parser.AccountInformationParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import kotlin.jvm.functions.Function1;
import org.json.JSONObject;
import parsing.ParseFunc;
import app.result2.ErrorResult;
import app.result2.Result2;
import app.result2.SuccessResult;
import app.util5.SelectedAccountHolder;

import java.util.ArrayList;

public final class TagParserFactory extends ApiErrorHandler {
    @Override // app.error.ErrorMessageProvider
    public final Result2 parseResponse(String response, int requestCode, String tag) {
        // A null tag throws NullPointerException here. The hash only picks a case; the equals
        // check below decides, since different strings can share a hash.
        switch (tag.hashCode()) {
            case 933269657:
                if (tag.equals("LOGIN_AUTH_TAG")) {
                    // Only the login tag hands the parser the whole body; the other two tags get
                    // its "data" part.
                    return parseResponse(response, requestCode, parser(new ParseFunc(1, this, TagParserFactory.class, "parserLoginTokenData", "parserLoginTokenData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 1)), "", true);
                }
                return createErrorResult(response, requestCode, "");
            case 1134379732:
                if (tag.equals("GET_ACCOUNT_ADDRESS_TAG")) {
                    return parseResponse(response, requestCode, parser(new ParseFunc(1, this, TagParserFactory.class, "parseAccountAddressData", "parseAccountAddressData(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 2)), "", false);
                }
                return createErrorResult(response, requestCode, "");
            case 1343122576:
                if (tag.equals("IPIFY_TAG")) {
                    return parseResponse(response, requestCode, parser(new ParseFunc(1, this, TagParserFactory.class, "parsePublicIP", "parsePublicIP(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 3)), "", false);
                }
                return createErrorResult(response, requestCode, "");
            // Unknown tags, and tags whose hash matches but whose text differs, give an error
            // result with an empty message.
            default:
                return createErrorResult(response, requestCode, "");
        }
    }

    private static Function1<String, Result2> parser(ParseFunc func) {
        return response -> (Result2) func.invoke(response);
    }

    /** The login answer: tokens, the signed-in user and the legacy flag. */
    public final Result2 parserLoginTokenData(String response) {
        try {
            // The whole body arrives here; the login data is its "data" object.
            JSONObject body = new JSONObject(response);
            JSONObject data = body.optJSONObject("data");
            return new SuccessResult(AccountInformationParser.parse(data != null ? data : body));
        } catch (Exception e) {
            return new ErrorResult(getSupportMessage());
        }
    }

    /** The user's linked service accounts, in the JSON form that CustomerAccount names. */
    public final Result2 parseAccountAddressData(String response) {
        try {
            ArrayList<CustomerAccount> accounts = new Gson().fromJson(response, new TypeToken<ArrayList<CustomerAccount>>() { }.getType());
            if (accounts == null) accounts = new ArrayList<CustomerAccount>();
            // The stored list is replaced (and the default account selected) only once every entry parsed.
            SelectedAccountHolder.setAccounts(accounts);
            return new SuccessResult(accounts);
        } catch (Exception e) {
            return new ErrorResult(getSupportMessage());
        }
    }

    /** The device's public address, as the IP lookup service answers it. */
    public final Result2 parsePublicIP(String response) {
        try {
            return new SuccessResult(new JSONObject(response).optString("ip"));
        } catch (Exception e) {
            return new ErrorResult(getSupportMessage());
        }
    }
}
