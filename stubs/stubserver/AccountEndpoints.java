/*
 * Stand-in for the utility's account management services (https://api-prod.example/
 * AccountManagementService/, the user's accounts of /Usermanagementservice/ and the address check of
 * /ValidationServiceAPI/): the service accounts a user links, their nickname, default account,
 * paperless choice, mailing address and bill format, and the banners of the configuration API
 * (/configurationapi/). Part of the stand-in server in this folder; it answers from the in-memory
 * state below.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The accounts part's endpoints (tags GET_ACCOUNT_ADDRESS_TAG, POST_NICK_NAME,
 * PUT_DEFAULT_SERVICE_ADDRESS, UPDATE_PAPERLESS, PUT_MAILING_ADDRESS, CIS_UPDATE_MAILING_ADDRESS,
 * DELETE_ACCOUNT, LINK_ACCOUNT, SET_BILL_FORMAT, SEND_BILL_FORMAT_EMAIL, GET_ACCOUNT_COUNT,
 * VALIDATE_ADDRESS_NEW) and the dashboard's banners (GET_BANNER_DATA), in the JSON form that
 * app.account2.CustomerAccount (Gson names), app/network/response/ResponseRepository,
 * app.account3.ApiParsers.parseAddresses and app.banner.BannerDataCreator read.
 *
 * A user's accounts are made the first time the user is asked for: two residential accounts at
 * addresses derived from the user id, the first the default one, both owned, on paper bills; a
 * user who registered has the account registered instead (linkRegistered).
 */
public final class AccountEndpoints implements Endpoints {
    static final String ACCOUNTS = "/AccountManagementService/api/1/Accounts/";

    /** One linked service account. */
    public static final class ServiceAccount {
        public final String number;
        public final String customerNumber;
        public String nickName = "";
        public String address1;
        public String city;
        public String state;
        public String zip;
        public String role = "Owner";
        public boolean isDefault;
        public int paperlessOption;
        /** The mailing address as the app stores it: a JSON object in a string; empty when unset. */
        public String mailingAddress = "";
        public boolean billFormatOptedOut;
        public int billFormatEmails;

        ServiceAccount(String number, String customerNumber, String address1, String city, String state, String zip) {
            this.number = number;
            this.customerNumber = customerNumber;
            this.address1 = address1;
            this.city = city;
            this.state = state;
            this.zip = zip;
        }

        JSONObject toJson(String userId) throws JSONException {
            return new JSONObject().put("ServiceAccountNumber", number).put("customerNumber", customerNumber)
                    .put("AccountNickName", nickName).put("IsDefaultAccount", isDefault).put("accountRole", role)
                    .put("Address1", address1).put("Address2", "").put("City", city).put("State", state)
                    .put("StateAbbr", state).put("Country", "US").put("CountryAbbr", "US").put("ZipCode", zip)
                    .put("PremiseNumber", "P" + number).put("utilityId", "1").put("UserID", userId)
                    .put("paperlessOption", paperlessOption).put("mailingAddress", mailingAddress)
                    .put("accountType", 1).put("customerType", 1).put("status", 1);
        }
    }

    final Map<String, List<ServiceAccount>> byUser = new LinkedHashMap<>();

    /** A promotional banner of a module's screen. */
    public static final class Banner {
        public final int id;
        public final int moduleId;
        public final String name;
        public final String title;
        public final String link;
        public final String message;
        public final boolean external;
        public String languageCode = "EN_US";

        Banner(int id, int moduleId, String name, String title, String link, String message, boolean external) {
            this.id = id;
            this.moduleId = moduleId;
            this.name = name;
            this.title = title;
            this.link = link;
            this.message = message;
            this.external = external;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("BannerId", id).put("BannerName", name).put("BannerTitle", title)
                    .put("BannerLink", link).put("BannerMessage", message).put("SubModule", 0)
                    .put("BannerType", message.isEmpty() ? "Image" : "Text").put("VideoUrl", "")
                    .put("BannerUid", "B" + id).put("IsExternal", external).put("Keywords", "").put("BannerData", "");
        }
    }

    /** The banners on offer; the dashboard is module 6. */
    public final List<Banner> banners = new ArrayList<>();

    public AccountEndpoints() {
        banners.add(new Banner(1, 6, "AutoPay", "Never miss a due date", "autopay", "", false));
        banners.add(new Banner(2, 6, "Paperless", "Go paperless", "myprofile", "Get your bill by e-mail.", false));
    }

    /** The accounts linked to [userId], made as the class comment says on first use. */
    public List<ServiceAccount> accounts(String userId) {
        List<ServiceAccount> list = byUser.get(userId);
        if (list != null) return list;
        list = new ArrayList<>();
        int seed = Math.abs(userId.hashCode());
        String customer = String.format(Locale.ROOT, "%08d", seed % 100000000);
        for (int i = 0; i < 2; i++) {
            String number = String.format(Locale.ROOT, "%010d", (seed + i * 7919L) % 10000000000L);
            ServiceAccount account = new ServiceAccount(number, customer, (100 + (seed + i) % 900) + " Main St",
                    i == 0 ? "Springfield" : "Shelbyville", "AZ", String.format(Locale.ROOT, "%05d", 85000 + (seed + i) % 1000));
            account.isDefault = i == 0;
            list.add(account);
        }
        byUser.put(userId, list);
        return list;
    }

    /** The utility's record of account [number]: its service address made from the number, as accounts() makes a user's. */
    public static ServiceAccount utilityRecord(String number, String customer) {
        int seed = Math.abs(number.hashCode());
        return new ServiceAccount(number, customer, (100 + seed % 900) + " Elm St", "Tempe", "AZ", String.format(Locale.ROOT, "%05d", 85000 + seed % 1000));
    }

    /**
     * Makes account [number] the only linked account of the new user [userId], its default one: a copy of the
     * record a user already holds, as an accepted guest's is, else the utility's record. Returns that linked account.
     */
    public ServiceAccount linkRegistered(String userId, String number) {
        ServiceAccount held = anyUsersAccount(number);
        ServiceAccount linked = held == null ? utilityRecord(number, "") : new ServiceAccount(held.number, held.customerNumber, held.address1, held.city, held.state, held.zip);
        linked.isDefault = true;
        byUser.put(userId, new ArrayList<>(Collections.singletonList(linked)));
        return linked;
    }

    /** The linked account [number] of [userId], or null. */
    public ServiceAccount find(String userId, String number) {
        for (ServiceAccount a : accounts(userId)) if (a.number.equals(number)) return a;
        return null;
    }

    @Override
    public void register(StubServer server) {
        // Other endpoint sets (the account check of registration and linking) see which accounts
        // users have linked: user id -> that user's accounts.
        server.shared("linkedAccounts", () -> byUser);
        server.on("GET", "/Usermanagementservice/api/1/users/{userId}/accounts/{status}", r -> {
            JSONArray data = new JSONArray();
            String userId = r.path("userId");
            for (ServiceAccount a : accounts(userId)) data.put(a.toJson(userId));
            return StubServer.Reply.ok(data);
        });
        server.on("POST", ACCOUNTS + "NickName", r -> {
            ServiceAccount account = find(user(server, r), r.param("accountNumber"));
            if (account == null) return StubServer.Reply.error(404, "The account is not linked to this user.");
            String nickName = r.param("nickName");
            if (nickName == null || nickName.trim().isEmpty()) return StubServer.Reply.error(400, "Enter a nickname.");
            account.nickName = nickName.trim();
            return StubServer.Reply.ok(new JSONObject());
        });
        server.on("POST", ACCOUNTS + "DefaultServiceAddress", r -> {
            String userId = user(server, r);
            ServiceAccount account = find(userId, r.param("accountNumber"));
            if (account == null) return StubServer.Reply.error(404, "The account is not linked to this user.");
            for (ServiceAccount a : accounts(userId)) a.isDefault = a == account;
            return StubServer.Reply.ok(new JSONObject());
        });
        server.on("POST", ACCOUNTS + "Paperless", r -> {
            JSONArray changes = r.json().optJSONArray("setPaperless");
            if (changes == null || changes.length() == 0) return StubServer.Reply.error(400, "No account to update.");
            String userId = user(server, r);
            for (int i = 0; i < changes.length(); i++) {
                JSONObject change = changes.getJSONObject(i);
                ServiceAccount account = find(userId, change.optString("accountNumber"));
                if (account == null) return StubServer.Reply.error(404, "The account is not linked to this user.");
                account.paperlessOption = change.optInt("paperlessOption", change.optBoolean("isEnable") ? 1 : 0);
            }
            return StubServer.Reply.ok(true);
        });
        // The customer system's paperless flag of one account (CIS_UPDATE_PAPERLESS), whoever has it.
        server.on("POST", ACCOUNTS + "CisPaperless", r -> {
            ServiceAccount account = anyUsersAccount(String.valueOf(r.param("accountNumber")));
            if (account == null) return StubServer.Reply.error(404, "Unknown account.");
            account.paperlessOption = parseInt(r.param("paperlessStatus"), 0) == 1 ? 1 : 0;
            return StubServer.Reply.ok(true);
        });
        server.on("POST", ACCOUNTS + "MailingAddress", r -> updateMailingAddress(server, r, r.json().optJSONArray("AccountNumbers"),
                r.json().optJSONArray("otherAccountNumbers"), r.param("userId")));
        server.on("POST", ACCOUNTS + "CisMailingAddress", r -> updateMailingAddress(server, r, r.json().optJSONArray("accountNumbers"),
                null, r.param("uuid")));
        server.on("POST", ACCOUNTS + "Unlink", r -> {
            String userId = user(server, r);
            ServiceAccount account = find(userId, r.param("accountNumber"));
            if (account == null) return StubServer.Reply.error(404, "The account is not linked to this user.");
            if (account.isDefault) return StubServer.Reply.error(409, "The default account cannot be unlinked.");
            accounts(userId).remove(account);
            return StubServer.Reply.ok(new JSONObject());
        });
        server.on("POST", ACCOUNTS + "Link", r -> {
            String userId = user(server, r);
            String number = r.param("accountNumber");
            if (number == null || number.isEmpty()) return StubServer.Reply.error(400, "Enter the account number.");
            if (find(userId, number) != null) return StubServer.Reply.error(409, "The account is already linked.");
            String customer = r.param("customerNumber");
            ServiceAccount account = utilityRecord(number, customer == null ? "" : customer);
            account.paperlessOption = Boolean.parseBoolean(r.param("isPaperlessEnrolled")) ? parseInt(r.param("paperlessOption"), 1) : 0;
            accounts(userId).add(account);
            return StubServer.Reply.ok(new JSONObject());
        });
        server.on("POST", ACCOUNTS + "BillFormat", r -> {
            ServiceAccount account = anyUsersAccount(r.param("accountNumber"));
            if (account == null) return StubServer.Reply.error(404, "Unknown account.");
            account.billFormatOptedOut = parseInt(r.param("bfsOptOut"), 0) == 1;
            return StubServer.Reply.ok(true);
        });
        server.on("POST", ACCOUNTS + "BillFormat/Email", r -> {
            ServiceAccount account = anyUsersAccount(r.param("accountNumber"));
            if (account == null) return StubServer.Reply.error(404, "Unknown account.");
            String email = r.param("primaryEmail");
            if (email == null || !email.contains("@")) return StubServer.Reply.error(400, "The account has no e-mail address.");
            account.billFormatEmails++;
            return StubServer.Reply.ok(true);
        });
        server.on("POST", "/configurationapi/api/1/Configuration/Banner", r -> {
            int module = parseInt(r.param("moduleId"), -1);
            String language = r.param("languageCode");
            JSONArray data = new JSONArray();
            for (Banner b : banners) {
                if ((module == -1 || b.moduleId == module) && (language == null || b.languageCode.equalsIgnoreCase(language))) data.put(b.toJson());
            }
            return StubServer.Reply.ok(data);
        });
        server.on("POST", ACCOUNTS + "Count", r -> StubServer.Reply.ok(new JSONObject().put("count", accounts(user(server, r)).size())));
        server.on("POST", "/ValidationServiceAPI/api/1/Address/Validate", r -> {
            String street = r.param("street");
            String city = r.param("city");
            if (street == null || street.trim().isEmpty() || city == null || city.trim().isEmpty()) {
                return StubServer.Reply.error(400, "The address could not be verified.");
            }
            String house = value(r.param("houseNumber"));
            JSONObject candidate = new JSONObject().put("houseNumber", house).put("street", street.trim().toUpperCase(Locale.ROOT))
                    .put("poBox", value(r.param("poBox"))).put("apartmentNumber", value(r.param("apartmentNumber")))
                    .put("city", city.trim().toUpperCase(Locale.ROOT)).put("region", value(r.param("region")).toUpperCase(Locale.ROOT))
                    .put("country", value(r.param("country"))).put("postalCode", value(r.param("postalCode")))
                    .put("primarySide", "B").put("secondarySide", "B").put("rangeLow", house).put("rangeHigh", house)
                    .put("rangeType", "PRIM");
            candidate.put("addressDescription", (house + " " + candidate.getString("street") + ", " + candidate.getString("city")).trim())
                    .put("selectedLine", candidate.getString("addressDescription"));
            return StubServer.Reply.ok(new JSONArray().put(candidate));
        });
    }

    private StubServer.Reply updateMailingAddress(StubServer server, StubServer.Request r, JSONArray numbers, JSONArray others, String userId) throws JSONException {
        if (numbers == null || numbers.length() == 0) return StubServer.Reply.error(400, "No account to update.");
        String address1 = r.param("address1");
        if (address1 == null || address1.trim().isEmpty()) return StubServer.Reply.error(400, "Enter the street or box.");
        String user = userId != null ? userId : user(server, r);
        JSONObject address = new JSONObject().put("addressType", parseInt(r.param("addressType"), 0))
                .put("address1", address1).put("address2", value(r.param("address2"))).put("address3", value(r.param("address3")))
                .put("city", value(r.param("city"))).put("state", value(r.param("state"))).put("country", value(r.param("country")))
                .put("postalCode", value(r.param("postalCode")));
        List<String> all = new ArrayList<>();
        for (int i = 0; i < numbers.length(); i++) all.add(numbers.getString(i));
        if (others != null) for (int i = 0; i < others.length(); i++) all.add(others.getString(i));
        for (String number : all) {
            ServiceAccount account = find(user, number);
            if (account == null) return StubServer.Reply.error(404, "The account " + number + " is not linked to this user.");
            account.mailingAddress = address.toString();
        }
        return StubServer.Reply.ok(true);
    }

    /** The user of the request: the body's user id, else the signed-in user. */
    private static String user(StubServer server, StubServer.Request r) {
        for (String key : new String[]{"uuId", "uuid", "userId"}) {
            String id = r.param(key);
            if (id != null && !id.isEmpty()) return id;
        }
        String signedIn = server.userOf(r);
        return signedIn == null ? "" : signedIn;
    }

    private ServiceAccount anyUsersAccount(String number) {
        for (List<ServiceAccount> list : byUser.values()) {
            for (ServiceAccount a : list) if (a.number.equals(number)) return a;
        }
        return null;
    }

    private static String value(String s) {
        return s == null ? "" : s.trim();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
