/*
 * Stand-in for the utility's notification preference service (https://api-prod.example/
 * notificationpreferences/) and guest user service (https://api-prod.example/GuestUserService/):
 * the preferences of each user and service account (the contacts and channels of each category,
 * the high-usage thresholds, the quiet hours), the usage meters the alerts can watch, the
 * two-factor switch, and the guest users an owner invites, updates, revokes and who accept the
 * invitation. Part of the stand-in server in this folder; it answers from the in-memory state below.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The notifications part's endpoints, in the JSON form that app.alert.model.NotificationPrefCreator,
 * app.preference.PreferenceParsers, app.billing.parse.PresenterHolder and guestaccess.GuestUser read.
 *
 * The preference service answers {"StatusCode", "Content"} (PreferenceParser.parseWrappedResponse),
 * except the two-factor switch and the usage meters, which use the envelope:
 *
 * | Tag | Request | answer |
 * |---|---|---|
 * | GET_PREFERENCE_CATEGORIES | GET Preference/Categories | Content [{notificationtype, title, description, channels}] |
 * | GET_PREFERENCE | GET Preference ?uuid, ContractAccount | Content: the preference object |
 * | UPDATE_PREFERENCE | POST Preference/Update (the preference object) | Content {message}; categories replace those of the same notificationtype, a quiethour object replaces the quiet hours |
 * | GET_USAGE_METER | POST Preference/UsageMeter/Account {UtilityAccountNumber} or /Customer {CustomerNumber} | data [{meterType, meterNumber, meterId, accountNumber, amiMeter}] |
 * | UPDATE_TFA | POST Preference/Tfa {uuid, tfa} | data: a message; the user's tfa flag changes |
 *
 * Guest users (envelope), base GuestUserService/api/1/GuestUsers/:
 *
 * | Tag | Request | data |
 * |---|---|---|
 * | GET_GUEST_USERS_TAG | GET List ?ownerUuid | {guestUsersData: [guest]} |
 * | INVITE_GUEST_USER | POST Invite {ownerUuId, firstName, lastName, guestEmail, accountDetails:[{accountNumber, customerNumber, roleId, accessExpiryDate}]} | message; the invitation key goes to outbox |
 * | UPDATE_GUEST_USER_TAG | POST Update {ownerUuid, accountDetails:[{action U, guestIdentifier, roleId, accessExpiryDate}]} | message |
 * | REVOKE_GUEST_USER | POST Revoke {uuid, guestIdentifiers:[..]} | message; an accepted guest loses the account |
 * | RESEND_INVITATION | POST ResendInvitation {uuid, guestIdentifier} | message (pending invitations only) |
 * | LINK_GUEST_USER_ACCOUNT | POST Link ?uuid, username, verificationKey | true; the invitation is accepted and the account linked to the guest |
 *
 * A guest is {guestIdentifier, guestId, firstName, lastName, guestEmail, guestPhone, roleId, roleName,
 * status (0 invited, 1 active, 3 expired), statusName, accessExpiryDate, dateCreated (yyyy-MM-dd'T'HH:mm:ss),
 * accountNumber: [{accountNumber, customerNumber}]}.
 */
public final class NotificationEndpoints implements Endpoints {
    static final String PREF = "/notificationpreferences/api/1/Preference";
    static final String GUEST = "/GuestUserService/api/1/GuestUsers/";
    static final String DATE = "yyyy-MM-dd'T'HH:mm:ss";

    /** The categories a user can set, with the channels each offers. */
    static final String[][] CATEGORIES = {
            {"BillingAndPayments", "Billing and payments", "Bills, due dates and payments", "email,sms,ivr"},
            {"OutageAndGasLeaks", "Outages and gas leaks", "Outages at your address and their restoration", "email,sms,ivr"},
            {"HighUsage", "High usage", "When a day's usage passes your threshold", "email,sms,ivr"},
            {"ServiceOrder", "Service orders", "Start, stop and transfer requests", "email,sms"},
            {"ContactUs", "Contact us", "Replies to your messages", "email"},
            {"ProgramAndRecommendations", "Programs and recommendations", "Savings programs for you", "email,sms"},
    };

    /** Preferences by user uuid + "|" + service account number. */
    public final Map<String, JSONObject> preferences = new LinkedHashMap<>();

    /** An invited guest of an owner's account. */
    public static final class Guest {
        public final String guestIdentifier = UUID.randomUUID().toString();
        public final String ownerUuid;
        public String firstName;
        public String lastName;
        public String email;
        public int roleId;
        public String roleName;
        public String accountNumber;
        public String customerNumber;
        /** yyyy-MM-dd'T'HH:mm:ss, empty for no end. */
        public String accessExpiryDate = "";
        public final String dateCreated = new SimpleDateFormat(DATE, Locale.US).format(new Date());
        /** 0 invited, 1 accepted. */
        public int status;
        /** The key of the invitation link; a resend makes a new one. */
        public String invitationKey = UUID.randomUUID().toString();
        /** The guest's own user once accepted. */
        public String guestUuid = "";

        Guest(String ownerUuid) {
            this.ownerUuid = ownerUuid;
        }

        boolean expired() {
            if (accessExpiryDate.isEmpty()) return false;
            try {
                return new SimpleDateFormat(DATE, Locale.US).parse(accessExpiryDate).before(new Date());
            } catch (ParseException e) {
                return false;
            }
        }

        JSONObject toJson() throws JSONException {
            int shown = status == 0 && expired() ? 3 : status;
            String statusName = shown == 1 ? "Active" : shown == 3 ? "Expired" : "Invited";
            JSONArray accounts = new JSONArray().put(new JSONObject().put("accountNumber", accountNumber)
                    .put("customerNumber", customerNumber));
            return new JSONObject().put("guestIdentifier", guestIdentifier).put("guestId", guestUuid)
                    .put("firstName", firstName).put("lastName", lastName).put("guestEmail", email).put("guestPhone", "")
                    .put("roleId", roleId).put("roleName", roleName).put("status", shown).put("statusName", statusName)
                    .put("accessExpiryDate", accessExpiryDate).put("dateCreated", dateCreated)
                    .put("accountNumber", accounts);
        }
    }

    public final List<Guest> guests = new ArrayList<>();
    /** Invitation mails "sent": e-mail address and key. */
    public final List<String> outbox = new ArrayList<>();

    @Override
    public void register(StubServer server) {
        server.on("GET", PREF + "/Categories", r -> wrapped(200, categories()));
        server.on("GET", PREF, r -> wrapped(200, preference(uuid(server, r), r.param("ContractAccount"))));
        server.on("POST", PREF + "/Update", r -> update(server, r));
        server.on("POST", PREF + "/UsageMeter/Account", r -> StubServer.Reply.ok(meters(server, r.param("UtilityAccountNumber"))));
        server.on("POST", PREF + "/UsageMeter/Customer", r -> StubServer.Reply.ok(metersOfCustomer(server, uuid(server, r), r.param("CustomerNumber"))));
        server.on("POST", PREF + "/Tfa", r -> {
            SignInEndpoints.User user = server.endpoints(SignInEndpoints.class).users.get(r.param("uuid"));
            if (user == null) return StubServer.Reply.error(404, "The user was not found.");
            user.tfa = Boolean.parseBoolean(r.param("tfa"));
            return StubServer.Reply.ok(user.tfa ? "Two-factor authentication was turned on." : "Two-factor authentication was turned off.");
        });

        server.on("GET", GUEST + "List", r -> {
            JSONArray list = new JSONArray();
            String owner = r.param("ownerUuid") != null ? r.param("ownerUuid") : uuid(server, r);
            for (Guest g : guests) if (g.ownerUuid.equals(owner)) list.put(g.toJson());
            return StubServer.Reply.ok(new JSONObject().put("guestUsersData", list));
        });
        server.on("POST", GUEST + "Invite", r -> invite(server, r));
        server.on("POST", GUEST + "Update", r -> updateGuest(server, r));
        server.on("POST", GUEST + "Revoke", r -> revoke(server, r));
        server.on("POST", GUEST + "ResendInvitation", r -> {
            Guest g = find(uuid(server, r), r.param("guestIdentifier"));
            if (g == null) return StubServer.Reply.error(404, "The guest user was not found.");
            if (g.status == 1) return StubServer.Reply.error(409, "The guest user has already accepted the invitation.");
            g.invitationKey = UUID.randomUUID().toString();
            outbox.add(g.email + ": " + g.invitationKey);
            return StubServer.Reply.ok("The activation link was sent again to " + g.email + ".");
        });
        server.on("POST", GUEST + "Link", r -> accept(server, r));
    }

    // ---- preferences ----

    private static StubServer.Reply wrapped(int code, Object content) throws JSONException {
        return StubServer.Reply.json(200, new JSONObject().put("StatusCode", code).put("Content", content));
    }

    private static StubServer.Reply refusal(String message) throws JSONException {
        return StubServer.Reply.json(200, new JSONObject().put("StatusCode", 400)
                .put("Error", new JSONObject().put("Message", message)));
    }

    /** The caller: the uuid parameter, the uuid header, else the session's user. */
    private static String uuid(StubServer server, StubServer.Request r) {
        String id = r.param("uuid");
        if (id == null || id.isEmpty() || id.equals("null")) id = r.header("uuid");
        if (id == null || id.isEmpty() || id.equals("null")) id = server.userOf(r);
        return id == null ? "" : id;
    }

    JSONArray categories() throws JSONException {
        JSONArray out = new JSONArray();
        for (String[] c : CATEGORIES) {
            JSONArray channels = new JSONArray();
            for (String ch : c[3].split(",")) channels.put(ch);
            out.put(new JSONObject().put("notificationtype", c[0]).put("title", c[1]).put("description", c[2])
                    .put("channels", channels));
        }
        return out;
    }

    /** The stored preferences of [uuid] for [account]; new ones (nothing chosen, quiet hours off) on first use. */
    public synchronized JSONObject preference(String uuid, String account) throws JSONException {
        String key = uuid + "|" + (account == null ? "" : account);
        JSONObject p = preferences.get(key);
        if (p == null) {
            p = new JSONObject().put("uuid", uuid).put("UtilityAccountNumber", account == null ? "" : account)
                    .put("isAgent", false).put("Isquiethour", false)
                    .put("quiethour", new JSONObject().put("quietHour", false).put("from", "").put("to", "").put("timezone", ""))
                    .put("threshold", new JSONArray()).put("notificationpreference", new JSONArray());
            preferences.put(key, p);
        }
        return p;
    }

    private StubServer.Reply update(StubServer server, StubServer.Request r) throws Exception {
        JSONObject body = r.json();
        JSONObject p = preference(uuid(server, r), body.optString("UtilityAccountNumber"));
        JSONArray categories = body.optJSONArray("notificationpreference");
        List<String> known = new ArrayList<>();
        for (String[] c : CATEGORIES) known.add(c[0]);
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            if (!known.contains(c.optString("notificationtype"))) return refusal("Unknown notification type " + c.optString("notificationtype") + ".");
            JSONArray contacts = c.optJSONArray("prefrences");
            for (int j = 0; contacts != null && j < contacts.length(); j++) {
                JSONObject contact = contacts.getJSONObject(j);
                String email = contact.optString("email");
                if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return refusal("Enter a valid e-mail address.");
                for (String phoneKey : new String[]{"sms", "ivr", "whatsapp"}) {
                    String phone = contact.optString(phoneKey).replaceAll("\\D", "");
                    if (!phone.isEmpty() && phone.length() != 10) return refusal("Enter a 10-digit phone number.");
                }
            }
        }
        JSONObject quiet = body.optJSONObject("quiethour");
        if (quiet != null && quiet.optBoolean("IsQuietHours", body.optBoolean("Isquiethour"))) {
            if (parseTime(quiet.optString("from")) == null || parseTime(quiet.optString("to")) == null) {
                return refusal("Enter the start and end of the quiet hours.");
            }
            if (quiet.optString("from").equalsIgnoreCase(quiet.optString("to"))) return refusal("Quiet hours must start and end at different times.");
        }
        // categories of the same type are replaced, the others kept
        JSONArray merged = new JSONArray();
        JSONArray stored = p.getJSONArray("notificationpreference");
        for (int i = 0; i < stored.length(); i++) {
            JSONObject old = stored.getJSONObject(i);
            boolean replaced = false;
            for (int j = 0; categories != null && j < categories.length(); j++) {
                if (categories.getJSONObject(j).optString("notificationtype").equals(old.optString("notificationtype"))) replaced = true;
            }
            if (!replaced) merged.put(old);
        }
        for (int j = 0; categories != null && j < categories.length(); j++) merged.put(categories.getJSONObject(j));
        p.put("notificationpreference", merged);
        if (body.has("threshold")) p.put("threshold", body.getJSONArray("threshold"));
        if (quiet != null) {
            boolean on = quiet.optBoolean("IsQuietHours", body.optBoolean("Isquiethour"));
            p.put("Isquiethour", on);
            p.put("quiethour", new JSONObject().put("quietHour", on).put("from", quiet.optString("from"))
                    .put("to", quiet.optString("to")).put("timezone", quiet.optString("timezone")));
        }
        for (String k : new String[]{"customerNumber", "timestamp", "updatedby"}) if (body.has(k)) p.put(k, body.get(k));
        return wrapped(200, new JSONObject().put("message", "Your notification preferences were saved."));
    }

    /** "10:00 PM" style times; null when the text is not one. */
    static Date parseTime(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return new SimpleDateFormat("h:mm a", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static JSONArray meters(StubServer server, String account) throws JSONException {
        JSONArray out = new JSONArray();
        if (account == null || account.isEmpty()) return out;
        for (UsageEndpoints.Meter m : server.endpoints(UsageEndpoints.class).meters(account)) {
            out.put(new JSONObject().put("meterType", m.type).put("meterNumber", m.meterNumber)
                    .put("meterId", m.meterNumber).put("accountNumber", m.accountNumber).put("amiMeter", m.ami));
        }
        return out;
    }

    private static JSONArray metersOfCustomer(StubServer server, String uuid, String customer) throws JSONException {
        JSONArray out = new JSONArray();
        for (AccountEndpoints.ServiceAccount a : server.endpoints(AccountEndpoints.class).accounts(uuid)) {
            if (!a.customerNumber.equals(customer)) continue;
            JSONArray m = meters(server, a.number);
            for (int i = 0; i < m.length(); i++) out.put(m.get(i));
        }
        return out;
    }

    // ---- guest users ----

    private Guest find(String owner, String identifier) {
        for (Guest g : guests) if (g.ownerUuid.equals(owner) && g.guestIdentifier.equals(identifier)) return g;
        return null;
    }

    private static String roleName(StubServer server, int roleId) {
        return server.endpoints(ConfigEndpoints.class).guestRoles.get(roleId);
    }

    /** The expiry date of an invitation: empty, or a time still to come. */
    private static String expiryOf(JSONObject detail) throws ParseException {
        String expiry = detail.optString("accessExpiryDate");
        if (expiry.isEmpty()) return "";
        if (new SimpleDateFormat(DATE, Locale.US).parse(expiry).before(new Date())) throw new ParseException(expiry, 0);
        return expiry;
    }

    private StubServer.Reply invite(StubServer server, StubServer.Request r) throws Exception {
        String owner = r.param("ownerUuId");
        if (owner == null || owner.isEmpty()) owner = uuid(server, r);
        String first = r.param("firstName");
        String last = r.param("lastName");
        String email = r.param("guestEmail");
        if (first == null || first.trim().isEmpty() || last == null || last.trim().isEmpty()) return StubServer.Reply.error(400, "Enter the guest's first and last name.");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return StubServer.Reply.error(400, "Enter a valid e-mail address.");
        JSONArray details = new JSONArray(String.valueOf(r.json().opt("accountDetails") == null ? "[]" : r.json().opt("accountDetails")));
        if (details.length() == 0) return StubServer.Reply.error(400, "Choose a service account.");
        JSONObject detail = details.getJSONObject(0);
        AccountEndpoints.ServiceAccount account = server.endpoints(AccountEndpoints.class).find(owner, detail.optString("accountNumber"));
        if (account == null || !"Owner".equalsIgnoreCase(account.role)) return StubServer.Reply.error(403, "Only the owner of an account can invite guests to it.");
        String roleName = roleName(server, detail.optInt("roleId", 1));
        if (roleName == null) return StubServer.Reply.error(400, "Choose a role.");
        for (Guest g : guests) {
            if (g.accountNumber.equals(account.number) && g.email.equalsIgnoreCase(email.trim())) {
                return StubServer.Reply.error(409, email.trim() + " is already a guest of this account.");
            }
        }
        Guest g = new Guest(owner);
        try {
            g.accessExpiryDate = expiryOf(detail);
        } catch (ParseException e) {
            return StubServer.Reply.error(400, "The access period must end in the future.");
        }
        g.firstName = first.trim();
        g.lastName = last.trim();
        g.email = email.trim();
        g.roleId = detail.optInt("roleId", 1);
        g.roleName = roleName;
        g.accountNumber = account.number;
        g.customerNumber = account.customerNumber;
        guests.add(g);
        outbox.add(g.email + ": " + g.invitationKey);
        return StubServer.Reply.ok("An invitation was sent to " + g.email + ".");
    }

    private StubServer.Reply updateGuest(StubServer server, StubServer.Request r) throws Exception {
        String owner = r.param("ownerUuid");
        if (owner == null || owner.isEmpty()) owner = uuid(server, r);
        JSONArray details = new JSONArray(String.valueOf(r.json().opt("accountDetails") == null ? "[]" : r.json().opt("accountDetails")));
        for (int i = 0; i < details.length(); i++) {
            JSONObject d = details.getJSONObject(i);
            Guest g = find(owner, d.optString("guestIdentifier"));
            if (g == null) return StubServer.Reply.error(404, "The guest user was not found.");
            String roleName = roleName(server, d.optInt("roleId", g.roleId));
            if (roleName == null) return StubServer.Reply.error(400, "Choose a role.");
            try {
                String expiry = expiryOf(d);
                g.accessExpiryDate = expiry;
            } catch (ParseException e) {
                return StubServer.Reply.error(400, "The access period must end in the future.");
            }
            g.roleId = d.optInt("roleId", g.roleId);
            g.roleName = roleName;
            if (g.status == 1) linkedAccount(server, g).role = g.roleName;
        }
        return StubServer.Reply.ok("The guest user was updated.");
    }

    private StubServer.Reply revoke(StubServer server, StubServer.Request r) throws Exception {
        String owner = uuid(server, r);
        JSONArray ids = new JSONArray(String.valueOf(r.json().opt("guestIdentifiers") == null ? "[]" : r.json().opt("guestIdentifiers")));
        int removed = 0;
        for (int i = 0; i < ids.length(); i++) {
            Guest g = find(owner, ids.getString(i));
            if (g == null) continue;
            if (g.status == 1) {
                List<AccountEndpoints.ServiceAccount> accounts = server.endpoints(AccountEndpoints.class).accounts(g.guestUuid);
                for (Iterator<AccountEndpoints.ServiceAccount> it = accounts.iterator(); it.hasNext(); ) {
                    if (it.next().number.equals(g.accountNumber)) it.remove();
                }
            }
            guests.remove(g);
            removed++;
        }
        if (removed == 0) return StubServer.Reply.error(404, "The guest user was not found.");
        return StubServer.Reply.ok("The guest user's access was removed.");
    }

    /** The account of an accepted guest as the guest's own linked account (made when missing). */
    private static AccountEndpoints.ServiceAccount linkedAccount(StubServer server, Guest g) {
        AccountEndpoints accounts = server.endpoints(AccountEndpoints.class);
        AccountEndpoints.ServiceAccount linked = accounts.find(g.guestUuid, g.accountNumber);
        if (linked == null) {
            AccountEndpoints.ServiceAccount owned = accounts.find(g.ownerUuid, g.accountNumber);
            linked = new AccountEndpoints.ServiceAccount(owned.number, owned.customerNumber, owned.address1, owned.city, owned.state, owned.zip);
            accounts.accounts(g.guestUuid).add(linked);
        }
        return linked;
    }

    /** A guest who signs up with the key of a pending invitation ([uuid], the new user) takes it, as signing in with the key does; the invited account is the new user's only one. */
    void acceptInvitation(StubServer server, String key, String uuid) {
        for (Guest g : guests) {
            if (!g.invitationKey.equals(key) || g.status == 1 || g.expired()) continue;
            g.status = 1;
            g.guestUuid = uuid;
            server.endpoints(AccountEndpoints.class).linkRegistered(uuid, g.accountNumber).role = g.roleName;
        }
    }

    private StubServer.Reply accept(StubServer server, StubServer.Request r) throws Exception {
        String key = r.param("verificationKey");
        String user = uuid(server, r);
        for (Guest g : guests) {
            if (!g.invitationKey.equals(key)) continue;
            if (g.status == 1) return StubServer.Reply.error(409, "This invitation was already accepted.");
            if (g.expired()) return StubServer.Reply.error(410, "This invitation has expired.");
            if (user.isEmpty()) return StubServer.Reply.error(401, "Sign in to accept the invitation.");
            g.status = 1;
            g.guestUuid = user;
            linkedAccount(server, g).role = g.roleName;
            return StubServer.Reply.ok(true);
        }
        return StubServer.Reply.error(404, "The invitation was not found.");
    }
}
