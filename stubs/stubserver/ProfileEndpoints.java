/*
 * Stand-in for the My Profile requests of the utility's user management service
 * (https://api-prod.example/Usermanagementservice/api/1/users/...): the user's profile, contact
 * details, name, user name, password, marketing preferences, language and the forget-me request.
 * Part of the stand-in server in this folder; it answers from the users SignInEndpoints keeps
 * (shared "users") and the in-memory state below.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * My Profile's endpoints (tags GET_USER_DETAIL_BY_ID_TAG, SET_EMAIL_TAG / SET_PHONE_TAG,
 * SET_NAME_TAG, SET_USERNAME_TAG, USERNAME_AVAILABLE_TAG, SET_PASSWORD_TAG,
 * MARKETING_PREF_ALERTS_TAG, MARKETING_PREF_UPDATE_ALERTS_TAG, UPDATE_LANGUAGE, TAG_FORGET_ME), in
 * the JSON form app.tfa.AccountRepository's parsers read (userByIdData for the profile; the
 * marketing categories as an array).
 */
public final class ProfileEndpoints implements Endpoints {
    static final String USERS = "/Usermanagementservice/api/1/users/";

    /** What a user's profile keeps beyond the sign-in record. */
    public static final class Details {
        public String middleName = "";
        public String secondaryPhone = "";
        public String primaryPhoneType = "1";
        public String secondaryPhoneType = "1";
        public String alternateEmail = "";
        /** Marketing category id -> opted in. */
        public final Map<String, Boolean> marketing = new LinkedHashMap<>();
        public boolean deletionRequested;
    }

    /** The marketing categories a user can opt in to: id -> name. */
    static final String[][] CATEGORIES = {{"1", "Energy saving tips"}, {"2", "Programs and rebates"}, {"3", "Community news"}};

    final Map<String, Details> details = new LinkedHashMap<>();
    private Map<String, SignInEndpoints.User> users;

    /** The profile state of [uuid], made on first use with every marketing category off. */
    public Details details(String uuid) {
        Details d = details.get(uuid);
        if (d == null) {
            d = new Details();
            for (String[] c : CATEGORIES) d.marketing.put(c[0], false);
            details.put(uuid, d);
        }
        return d;
    }

    @Override
    public void register(StubServer server) {
        users = server.shared("users", LinkedHashMap::new);
        server.on("GET", USERS + "{userId}", r -> {
            SignInEndpoints.User user = users.get(r.path("userId"));
            if (user == null) return StubServer.Reply.error(404, "Account data not available.");
            Details d = details(user.uuid);
            JSONObject data = new JSONObject().put("uuid", user.uuid).put("userName", user.userName)
                    .put("firstName", user.firstName).put("middleName", d.middleName).put("lastName", user.lastName)
                    .put("status", "Active").put("email", user.email).put("alternateEmail", d.alternateEmail)
                    .put("primaryPhone", user.phone).put("primaryPhoneType", d.primaryPhoneType)
                    .put("secondaryPhone", d.secondaryPhone).put("secondaryPhoneType", d.secondaryPhoneType)
                    .put("tfa", user.tfa).put("isAuthenticatorAppEnabled", user.authenticatorSecret != null)
                    .put("isAuthenticatorAppRegistered", user.authenticatorSecret != null);
            return StubServer.Reply.ok(new JSONObject().put("userByIdData", data));
        });
        server.on("POST", USERS + "{userId}/Contact", r -> {
            SignInEndpoints.User user = users.get(r.path("userId"));
            if (user == null) return StubServer.Reply.error(404, "Account data not available.");
            String email = r.param("email");
            if (email != null && !email.isEmpty() && !email.contains("@")) return StubServer.Reply.error(400, "Enter a valid e-mail address.");
            Details d = details(user.uuid);
            if (email != null && !email.isEmpty()) user.email = email;
            String primary = r.param("primaryPhone");
            if (primary != null) user.phone = primary;
            d.primaryPhoneType = value(r.param("primaryPhoneType"), d.primaryPhoneType);
            d.secondaryPhone = value(r.param("secondaryPhone"), d.secondaryPhone);
            d.secondaryPhoneType = value(r.param("secondaryPhoneType"), d.secondaryPhoneType);
            d.alternateEmail = value(r.param("alternateEmail"), d.alternateEmail);
            return StubServer.Reply.ok(true);
        });
        server.on("POST", USERS + "{userId}/Name", r -> {
            SignInEndpoints.User user = users.get(r.path("userId"));
            if (user == null) return StubServer.Reply.error(404, "Account data not available.");
            String first = r.param("firstName");
            String last = r.param("lastName");
            if (first == null || first.trim().isEmpty() || last == null || last.trim().isEmpty()) {
                return StubServer.Reply.error(400, "Enter your first and last name.");
            }
            user.firstName = first.trim();
            user.lastName = last.trim();
            details(user.uuid).middleName = value(r.param("middleName"), "");
            return StubServer.Reply.ok(true);
        });
        server.on("POST", USERS + "Username/Available", r -> {
            String name = r.param("userName");
            if (name == null || name.trim().isEmpty()) return StubServer.Reply.error(400, "Enter a user name.");
            if (byName(name) != null) return StubServer.Reply.error(409, "This user name is taken.");
            return StubServer.Reply.ok(true);
        });
        server.on("POST", USERS + "Username", r -> {
            SignInEndpoints.User user = users.get(firstOf(r, "uuId", "uuid"));
            if (user == null) return StubServer.Reply.error(404, "Account data not available.");
            if (!user.password.equals(r.param("password"))) return StubServer.Reply.error(400, "The password is not correct.");
            String name = r.param("userName");
            if (name == null || name.trim().isEmpty()) return StubServer.Reply.error(400, "Enter a user name.");
            SignInEndpoints.User other = byName(name);
            if (other != null && other != user) return StubServer.Reply.error(409, "This user name is taken.");
            user.userName = name.trim();
            return StubServer.Reply.ok(true);
        });
        server.on("POST", USERS + "Password", r -> {
            SignInEndpoints.User user = users.get(firstOf(r, "uuId", "uuid"));
            if (user == null) return StubServer.Reply.error(404, "Account data not available.");
            if (!user.password.equals(firstOf(r, "oldPassword", "currentPassword"))) return StubServer.Reply.error(400, "The current password is not correct.");
            String next = firstOf(r, "newPassword", "password");
            if (next == null || next.length() < 6) return StubServer.Reply.error(400, "The new password is too short.");
            user.password = next;
            return StubServer.Reply.ok(true);
        });
        server.on("*", USERS + "MarketingPreferences", r -> {
            SignInEndpoints.User user = users.get(firstOf(r, "uuId", "uuid"));
            if (user == null) return StubServer.Reply.error(404, "Account data not available.");
            Details d = details(user.uuid);
            JSONArray data = new JSONArray();
            for (String[] c : CATEGORIES) {
                data.put(new JSONObject().put("categoryId", c[0]).put("categoryName", c[1]).put("status", d.marketing.get(c[0]))
                        .put("marketingCategoryAttribute1", "").put("marketingCategoryAttribute2", ""));
            }
            return StubServer.Reply.ok(data);
        });
        server.on("POST", USERS + "MarketingPreferences/Update", r -> {
            SignInEndpoints.User user = users.get(firstOf(r, "uuId", "uuid"));
            if (user == null) return StubServer.Reply.error(404, "Account data not available.");
            JSONArray preferences = r.json().optJSONArray("preferences");
            if (preferences == null) return StubServer.Reply.error(400, "No preference to update.");
            Details d = details(user.uuid);
            for (int i = 0; i < preferences.length(); i++) {
                JSONObject p = preferences.getJSONObject(i);
                String id = p.optString("marketingCategoryId");
                if (!d.marketing.containsKey(id)) return StubServer.Reply.error(400, "Unknown category " + id + ".");
                d.marketing.put(id, p.optBoolean("preferenceStatus"));
            }
            return StubServer.Reply.ok("");
        });
        server.on("POST", USERS + "Language", r -> {
            SignInEndpoints.User user = users.get(firstOf(r, "uuid", "uuId"));
            if (user == null) return StubServer.Reply.error(404, "Account data not available.");
            String code = r.param("language");
            if (code == null || code.isEmpty()) return StubServer.Reply.error(400, "Choose a language.");
            user.languageCode = code;
            return StubServer.Reply.ok("");
        });
        // The user's data as a CSV file (MyProfileFragment's download); a wrong password is refused.
        server.on("POST", USERS + "PersonalInfo", r -> {
            SignInEndpoints.User user = users.get(firstOf(r, "uuid", "uuId"));
            if (user == null) return StubServer.Reply.json(404, new JSONObject().put("Message", "Account data not available."));
            if (!user.password.equals(r.param("password"))) return StubServer.Reply.json(400, new JSONObject().put("Message", "The password is not correct."));
            Details d = details(user.uuid);
            String csv = "userName,firstName,middleName,lastName,email,phone\n"
                    + String.join(",", user.userName, user.firstName, d.middleName, user.lastName, user.email, user.phone) + "\n";
            return StubServer.Reply.file("MyProfileData.csv", csv, "text/csv; charset=utf-8");
        });
        server.on("POST", USERS + "ForgetMe", r -> {
            SignInEndpoints.User user = users.get(firstOf(r, "uuid", "uuId"));
            if (user == null) return StubServer.Reply.error(404, "Account data not available.");
            if (!user.password.equals(r.param("password"))) return StubServer.Reply.error(400, "The password is not correct.");
            details(user.uuid).deletionRequested = true;
            return StubServer.Reply.ok(new JSONObject().put("isProfileDeleted", true).put("message", ""));
        });
    }

    private SignInEndpoints.User byName(String name) {
        for (SignInEndpoints.User u : users.values()) if (u.userName.equalsIgnoreCase(name.trim())) return u;
        return null;
    }

    private static String firstOf(StubServer.Request r, String... keys) {
        for (String k : keys) {
            String v = r.param(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    private static String value(String v, String fallback) {
        return v == null ? fallback : v;
    }
}
