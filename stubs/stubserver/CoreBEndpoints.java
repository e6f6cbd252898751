/*
 * Stand-in for the user management service's terms and log-out endpoints (https://api-prod.example/
 * Usermanagementservice/): TermsViewModel's GET_TERMS_CONDITIONS and UiHelper.logout's LOGOUT_TAG.
 * Part of the stand-in server in this folder; it answers from the in-memory state below.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Terms and conditions by language (the utility's current version of each, with its privacy
 * policy), and the log-out of a session.
 */
public final class CoreBEndpoints implements Endpoints {
    static final String BASE = "/Usermanagementservice/api/1/";

    /** One published version of the terms (GET_TERMS_CONDITIONS reads an array of these). */
    static final class Terms {
        final int privacyTermsId;
        final int utilityId;
        final String termsConditions;
        final String privacyPolicy;

        Terms(int privacyTermsId, int utilityId, String termsConditions, String privacyPolicy) {
            this.privacyTermsId = privacyTermsId;
            this.utilityId = utilityId;
            this.termsConditions = termsConditions;
            this.privacyPolicy = privacyPolicy;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("privacyTermsId", privacyTermsId).put("utilityId", utilityId)
                    .put("termsConditions", termsConditions).put("privacyPolicy", privacyPolicy);
        }
    }

    /** Published terms by language code. */
    final Map<String, Terms> terms = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        terms.put("EN_US", new Terms(1, 1,
                "<h2>Terms and Conditions</h2><p>Using this app you agree to the utility's terms of service.</p>",
                "<h2>Privacy Policy</h2><p>The utility keeps your account data to provide its service.</p>"));

        // mode selects the document the screen shows; both come in one record.
        server.on("GET", BASE + "TermsConditions", r -> {
            String language = r.param("languageCode");
            Terms t = terms.getOrDefault(language == null ? "EN_US" : language, terms.get("EN_US"));
            return StubServer.Reply.ok(new JSONArray().put(t.toJson()));
        });

        // Ends the session of the request's token.
        server.on("POST", BASE + "users/Logout", r -> {
            String auth = r.header("Authorization");
            boolean signedIn = server.userOf(r) != null;
            if (auth != null) server.revokeToken(auth);
            return StubServer.Reply.ok(new JSONObject().put("success", signedIn));
        });
    }
}
