/*
 * Stand-in for the utility's payment portal (https://payments.example/PORTAL_ID/api/...), the
 * payment calls of its billing service (scheduled pay, AutoPay status) and the routing number
 * look-up: payments, payment profiles (card, bank account, wallet), convenience fee, amount range,
 * payment token and payment tag, receipts and AutoPay. Part of the stand-in server in this folder;
 * it answers from the in-memory state below. A payment is recorded on the account of the billing
 * stand-in (BillingEndpoints), so it lowers the balance that the bill shows.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The payment endpoints, in the JSON forms that payment.parser.PaymentProviderImpl,
 * app.network2.BillingParsers and app.payment.PaymentMethodCreator read. Payment-portal replies use
 * the portal's own form {"StatusCode", "SCMReasonCode", "content"}; the billing service's the
 * envelope of StubServer.Reply.ok.
 */
public final class PaymentEndpoints implements Endpoints {
    static final String PORTAL = "/PORTAL_ID/api/";
    static final String BILLING = "/billingService/api/1/";

    /** Smallest and largest amount of one payment. */
    double minAmount = 1.00;
    double maxAmount = 10000.00;
    /** Card and wallet fee: a flat fee up to the threshold, a rate of the amount above it. */
    double flatFee = 1.50;
    double feeThreshold = 100.00;
    double feeRate = 0.015;

    /** Saved payment methods by user (uuid). */
    final Map<String, List<JSONObject>> profiles = new LinkedHashMap<>();
    /** AutoPay enrollments by service account number. */
    final Map<String, JSONObject> autoPay = new LinkedHashMap<>();
    /** Banks by routing number. */
    final Map<String, String> banks = new LinkedHashMap<>();
    /** Payment tag (encryption key and initialisation text of scheduled amounts) by user. */
    final Map<String, JSONObject> paymentTags = new LinkedHashMap<>();
    /** App rating answers by user. */
    final Map<String, JSONObject> ratings = new LinkedHashMap<>();
    /** Payment locations (vendorName, address1, city, state, zipcode, latitude, longitude, opening hours, email, phones). */
    final List<JSONObject> locations = new ArrayList<>();
    /** Radius of a nearby search, in miles. */
    double nearbyMiles = 25.0;

    private final SecureRandom random = new SecureRandom();
    private StubServer server;

    public PaymentEndpoints() {
        banks.put("123456780", "Example Community Bank");
        banks.put("111000025", "Example Federal Savings");
        banks.put("021000021", "Example National Bank");
        addLocation("Example Pay Center Downtown", "100 Main St", "Springfield", "IL", "62701", 39.8017, -89.6436);
        addLocation("Example Grocery Service Desk", "2400 Wabash Ave", "Springfield", "IL", "62704", 39.7760, -89.6880);
        addLocation("Example Pharmacy", "3001 S Dirksen Pkwy", "Springfield", "IL", "62703", 39.7680, -89.6130);
        addLocation("Example Pay Center North", "500 N Grand Ave", "Peoria", "IL", "61603", 40.7140, -89.5880);
    }

    /** Adds a payment location, open on weekdays and Saturday morning. */
    public void addLocation(String name, String address, String city, String state, String zip, double lat, double lng) {
        try {
            locations.add(new JSONObject()
                    .put("vendorName", name).put("address1", address).put("city", city).put("state", state)
                    .put("zipcode", zip).put("latitude", lat).put("longitude", lng)
                    .put("monday", "8:00 AM - 6:00 PM").put("tuesday", "8:00 AM - 6:00 PM")
                    .put("wednesday", "8:00 AM - 6:00 PM").put("thursday", "8:00 AM - 6:00 PM")
                    .put("friday", "8:00 AM - 6:00 PM").put("saturday", "9:00 AM - 12:00 PM").put("sunday", "Closed")
                    .put("email", "").put("primaryPhoneNumber", "").put("secondaryPhoneNumber", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Payments made through these endpoints, by service account ({transactionId, paymentDate, type, amount, ...}). */
    final Map<String, List<JSONObject>> made = new LinkedHashMap<>();

    /** The billing stand-in, which holds each account's bills, payments and scheduled payments. */
    BillingEndpoints billing() {
        return server.endpoints(BillingEndpoints.class);
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.on("POST", PORTAL + "Payment/MakeCardPayment", r -> pay(r, "CARD"));
        server.on("POST", PORTAL + "Payment/MakeBankPayment", r -> pay(r, "BANK"));
        server.on("POST", PORTAL + "Payment/MakeWalletPayment", r -> pay(r, "WALLET"));
        server.on("POST", PORTAL + "Payment/TokenizeMassMarketPayment", r -> pay(r, "TOKEN"));
        server.on("POST", PORTAL + "Payment/ConvenienceFee", this::convenienceFee);
        server.on("POST", PORTAL + "Payment/GetMinMaxAmount", this::minMaxAmount);
        server.on("POST", PORTAL + "Payment/PrintReceipt", this::receipt);
        server.on("POST", PORTAL + "Token/Refresh", this::paymentToken);
        server.on("*", PORTAL + "Token/PaymentTag/{userId}", this::paymentTag);
        server.on("POST", PORTAL + "Profile/AddCardProfile", r -> addProfile(r, "1"));
        server.on("POST", PORTAL + "Profile/AddBankProfile", r -> addProfile(r, "2"));
        server.on("POST", PORTAL + "Profile/AddWalletProfile", r -> addProfile(r, null));
        server.on("*", PORTAL + "Profile/GetProfiles/{userId}", this::listProfiles);
        server.on("*", PORTAL + "Profile/GetProfileByTokenGuid/{userId}/{guid}", this::profileByGuid);
        server.on("POST", PORTAL + "Profile/UpdateProfile", this::updateProfile);
        server.on("*", PORTAL + "Profile/RemoveProfile/{userId}/{guid}", this::removeProfile);
        server.on("*", PORTAL + "Profile/SetDefault/{userId}/{guid}", this::setDefault);
        server.on("*", PORTAL + "AutoPay/Details/{accountNumber}", this::autoPayDetails);
        server.on("POST", PORTAL + "AutoPay/Enroll", r -> enrollAutoPay(r, true));
        server.on("POST", PORTAL + "AutoPay/UnEnroll", r -> enrollAutoPay(r, false));
        server.on("POST", BILLING + "payment/autopay/enrollstatus", this::enrollStatus);
        server.on("POST", BILLING + "Payment/schedulepay/pay", this::schedulePay);
        server.on("GET", "/{service}/api/1/Configuration/RoutingNumber/{routingNumber}", this::routingNumber);
        server.on("POST", "/Usermanagementservice/api/1/User/Rating", this::rating);
        server.on("POST", "/configurationapi/api/1/Configuration/PaymentLocation", this::paymentLocations);
    }

    // ---- replies ----

    /** The portal's reply form: status code, reason code and content. */
    static StubServer.Reply scm(int statusCode, String reasonCode, Object content) {
        JSONObject body = new JSONObject();
        try {
            body.put("StatusCode", String.valueOf(statusCode));
            body.put("SCMReasonCode", reasonCode);
            body.put("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return StubServer.Reply.json(200, body);
    }

    /** The portal's refusal: a status code outside 2xx with the message under Error. */
    static StubServer.Reply scmError(int statusCode, String reasonCode, String message) {
        JSONObject body = new JSONObject();
        try {
            body.put("StatusCode", String.valueOf(statusCode));
            body.put("SCMReasonCode", reasonCode);
            body.put("Error", new JSONObject().put("Message", message));
            body.put("content", new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return StubServer.Reply.json(200, body);
    }

    static double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    static double amountOf(String text) {
        try {
            return Double.parseDouble(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    // ---- rules ----

    /** Convenience fee of a payment: none for bank accounts; flat, then a rate, for cards and wallets. */
    double feeFor(int paymentMethodType, double amount) {
        if (paymentMethodType == 2) return 0.0;
        return amount <= feeThreshold ? flatFee : round(amount * feeRate);
    }

    /** Luhn check of a card number. */
    static boolean luhn(String number) {
        if (number == null || !number.matches("\\d{12,19}")) return false;
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (doubled) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    /** Card brand code (PaymentMethodCreator.parseCardType) from the number's prefix. */
    static int brandOf(String number) {
        if (number.startsWith("34") || number.startsWith("37")) return 1;
        if (number.startsWith("6011") || number.startsWith("65")) return 2;
        if (number.matches("5[1-5].*") || number.matches("2[2-7].*")) return 3;
        if (number.startsWith("4")) return 4;
        if (number.startsWith("35")) return 7;
        if (number.startsWith("62")) return 8;
        return 0;
    }

    /** True when the card's expiry (yyyyMM) is this month or earlier, as PaymentMethod.isExpired. */
    static boolean expired(String yyyyMM) {
        if (yyyyMM == null || !yyyyMM.matches("\\d{6}")) return true;
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(yyyyMM.substring(0, 4));
        int month = Integer.parseInt(yyyyMM.substring(4));
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return thisYear > year || (thisYear == year && thisMonth >= month);
    }

    /** ABA routing number checksum (3, 7, 1 weights). */
    static boolean routingChecksum(String routing) {
        if (routing == null || !routing.matches("\\d{9}")) return false;
        int[] w = {3, 7, 1, 3, 7, 1, 3, 7, 1};
        int sum = 0;
        for (int i = 0; i < 9; i++) sum += w[i] * (routing.charAt(i) - '0');
        return sum % 10 == 0;
    }

    static String last(String text, int n) {
        if (text == null) return "";
        return text.length() > n ? text.substring(text.length() - n) : text;
    }

    // ---- payments ----

    StubServer.Reply pay(StubServer.Request r, String kind) throws JSONException {
        JSONObject body = r.json();
        String account = body.optString("accountNumber", body.optString("AccountNumber"));
        double amount = amountOf(body.optString("amount"));
        double fee = amountOf(body.optString("ConvenienceFee", body.optString("convenienceFee", "0")));
        if (account.isEmpty()) return scmError(404, "SCM004", "No account number.");
        BillingEndpoints.Account billed = billing().account(account);
        double balance = billed.balance();
        JSONObject content = new JSONObject().put("balance", balance);
        if (Double.isNaN(amount) || amount < minAmount || amount > maxAmount) {
            return scm(200, "SCM005", content.put("status", "400")
                    .put("responseText", String.format(Locale.US,
                            "The amount must be between %.2f and %.2f.", minAmount, maxAmount)));
        }
        String type;
        String methodLabel;
        switch (kind) {
            case "CARD": {
                String number = body.optString("ccAccountNum");
                if (!luhn(number)) {
                    return scm(200, "SCM006", content.put("status", "402").put("responseText", "The card number is not valid."));
                }
                if (expired(body.optString("ccExp"))) {
                    return scm(200, "SCM007", content.put("status", "402").put("responseText", "The card has expired."));
                }
                type = "Card";
                methodLabel = "Card *" + last(number, 4);
                break;
            }
            case "BANK": {
                String routing = body.optString("routingNumber");
                if (!routingChecksum(routing) || !banks.containsKey(routing)) {
                    return scm(200, "SCM009", content.put("status", "402").put("responseText", "The routing number is not valid."));
                }
                if (!body.optString("bankAccountNum").matches("\\d{4,17}")) {
                    return scm(200, "SCM009", content.put("status", "402").put("responseText", "The bank account number is not valid."));
                }
                type = "Bank";
                methodLabel = banks.get(routing) + " ****" + last(body.optString("bankAccountNum"), 2);
                break;
            }
            case "TOKEN": {
                JSONObject profile = findProfile(body.optString("uuid"), body.optString("paymentTokenGuid"));
                if (profile == null) {
                    return scm(200, "SCM011", content.put("status", "404").put("responseText", "The saved payment method was not found."));
                }
                if (profile.optInt("isCardExpired") == 1) {
                    return scm(200, "SCM007", content.put("status", "402").put("responseText", "The card has expired."));
                }
                type = profile.optString("paymentMethodType").equals("2") ? "Bank" : "Card";
                methodLabel = profile.optString("paymentTokenGuid");
                break;
            }
            default:
                if (body.optString("customerRefNum").isEmpty()) {
                    return scm(200, "SCM011", content.put("status", "402").put("responseText", "The wallet payment was not authorised."));
                }
                type = "Wallet";
                methodLabel = body.optString("customerRefNum");
        }
        // The same amount paid on the same account today is held back until the payer confirms it.
        List<JSONObject> history = made.computeIfAbsent(account, k -> new ArrayList<>());
        if (!body.optBoolean("isDuplicatePayment")) {
            for (JSONObject p : history) {
                if (p.optString("paymentDate").equals(today("MM-dd-yyyy")) && Math.abs(p.optDouble("amount") - amount) < 0.005) {
                    return scm(200, "SCM001", content.put("status", "409").put("responseText", "A payment of this amount was made today."));
                }
            }
        }
        String transactionId = String.valueOf(100000000 + random.nextInt(900000000));
        billed.payments.add(new BillingEndpoints.Payment(transactionId, new Date(), amount, type,
                body.optString("paymentTokenGuid")));
        double newBalance = billed.balance();
        history.add(new JSONObject()
                .put("transactionId", transactionId)
                .put("paymentDate", today("MM-dd-yyyy"))
                .put("type", type)
                .put("amount", amount)
                .put("convenienceFee", Double.isNaN(fee) ? 0.0 : fee)
                .put("method", methodLabel)
                .put("accountNumber", account));
        return scm(200, "", new JSONObject()
                .put("status", "200")
                .put("responseText", "Payment successful")
                .put("transactionId", transactionId)
                .put("paymentStatus", "Success")
                .put("balance", newBalance)
                .put("amount", amount));
    }

    StubServer.Reply convenienceFee(StubServer.Request r) throws JSONException {
        JSONObject body = r.json();
        double amount = amountOf(body.optString("amount"));
        if (Double.isNaN(amount)) amount = 0.0;
        int type = body.optInt("paymentMethodType", 1);
        return scm(200, "", new JSONObject()
                .put("status", 1)
                .put("convenienceFee", feeFor(type, amount))
                .put("minAmount", minAmount)
                .put("maxAmount", maxAmount)
                .put("paymentAmount", String.format(Locale.US, "%.2f", amount)));
    }

    StubServer.Reply minMaxAmount(StubServer.Request r) throws JSONException {
        JSONObject body = r.json();
        if (body.optString("accountNumber").isEmpty()) {
            return scm(200, "", new JSONObject().put("status", 0).put("message", "No account number."));
        }
        return scm(200, "", new JSONObject()
                .put("status", 1)
                .put("isMaxAmount", true)
                .put("minAmount", minAmount)
                .put("maxAmount", maxAmount)
                .put("message", ""));
    }

    StubServer.Reply receipt(StubServer.Request r) throws JSONException {
        String orderId = r.param("orderId");
        for (List<JSONObject> list : made.values()) {
            for (JSONObject p : list) {
                if (p.optString("transactionId").equals(orderId)) {
                    // The receipt is a PDF in Base64: the success screen decodes it into a file and prints it.
                    byte[] pdf = BillingEndpoints.pdf("Payment receipt", "Transaction " + orderId,
                            "Account " + p.optString("accountNumber"), "Date " + p.optString("paymentDate"),
                            "Method " + p.optString("method"),
                            String.format(Locale.US, "Amount %.2f", p.optDouble("amount")),
                            String.format(Locale.US, "Convenience fee %.2f", p.optDouble("convenienceFee")));
                    return scm(200, "", new JSONObject().put("invoice", Base64.getEncoder().encodeToString(pdf)));
                }
            }
        }
        return scmError(404, "SCM004", "No payment with the transaction " + orderId + ".");
    }

    StubServer.Reply paymentToken(StubServer.Request r) throws JSONException {
        if (r.param("refreshToken") == null || r.param("refreshToken").isEmpty() || "null".equals(r.param("refreshToken"))) {
            return StubServer.Reply.json(401, new JSONObject().put("error", "invalid_grant"));
        }
        return StubServer.Reply.json(200, new JSONObject()
                .put("access_token", UUID.randomUUID().toString().replace("-", ""))
                .put("token_type", "bearer")
                .put("expires_in", 600));
    }

    /** The user's payment tag, made once per user: 12 characters of initialisation text and a 128-bit hex key. */
    StubServer.Reply paymentTag(StubServer.Request r) throws JSONException {
        String user = r.path("userId");
        JSONObject tag = paymentTags.get(user);
        if (tag == null) {
            byte[] key = new byte[16];
            random.nextBytes(key);
            StringBuilder hex = new StringBuilder();
            for (byte b : key) hex.append(String.format("%02x", b));
            String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
            StringBuilder iv = new StringBuilder();
            for (int i = 0; i < 12; i++) iv.append(alphabet.charAt(random.nextInt(alphabet.length())));
            tag = new JSONObject().put("token", iv.toString()).put("tokenKey", hex.toString()).put("userID", user);
            paymentTags.put(user, tag);
        }
        return scm(200, "", new JSONArray().put(tag));
    }

    /** A scheduled amount: plain, or AES-GCM encrypted with the user's payment tag and Base64 encoded. */
    double scheduledAmount(String uuid, String text) {
        double plain = amountOf(text);
        if (!Double.isNaN(plain)) return plain;
        JSONObject tag = paymentTags.get(uuid);
        if (tag == null) return Double.NaN;
        try {
            String hex = tag.optString("tokenKey");
            byte[] key = new byte[hex.length() / 2];
            for (int i = 0; i < key.length; i++) key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new GCMParameterSpec(128, tag.optString("token").getBytes(StandardCharsets.UTF_8)));
            byte[] clear = cipher.doFinal(Base64.getMimeDecoder().decode(text));
            return amountOf(new String(clear, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    StubServer.Reply schedulePay(StubServer.Request r) throws JSONException {
        JSONArray accounts = r.json().optJSONArray("accountData");
        if (accounts == null || accounts.length() == 0) return StubServer.Reply.error(400, "No account data.");
        JSONArray data = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            String account = a.optString("accountNumber");
            String uuid = a.optString("uuid");
            double amount = scheduledAmount(uuid, a.optString("amount"));
            if (account.isEmpty()) return StubServer.Reply.error(400, "No account number.");
            if (Double.isNaN(amount) || amount < minAmount || amount > maxAmount) {
                return StubServer.Reply.error(400, String.format(Locale.US,
                        "The amount must be between %.2f and %.2f.", minAmount, maxAmount));
            }
            if (findProfile(uuid, a.optString("paymentToken")) == null) {
                return StubServer.Reply.error(404, "The saved payment method was not found.");
            }
            Date date;
            try {
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(a.optString("scheduleDate"));
            } catch (java.text.ParseException e) {
                return StubServer.Reply.error(400, "The payment date is not valid.");
            }
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            if (date.before(start.getTime())) return StubServer.Reply.error(400, "The payment date is in the past.");
            String id = billing().schedulePayment(account, date, amount, a.optString("paymentToken")).id;
            data.put(new JSONObject().put("schedulePayId", id));
        }
        return StubServer.Reply.ok(data);
    }

    // ---- payment profiles ----

    /** Every saved payment method, of all users, in the order they were saved. */
    public List<JSONObject> savedMethods() {
        List<JSONObject> all = new ArrayList<>();
        for (List<JSONObject> list : profiles.values()) all.addAll(list);
        return all;
    }

    List<JSONObject> profilesOf(String user) {
        return profiles.computeIfAbsent(user == null ? "" : user, k -> new ArrayList<>());
    }

    JSONObject findProfile(String user, String guid) {
        for (JSONObject p : profilesOf(user)) {
            if (p.optString("paymentTokenGuid").equals(guid)) return p;
        }
        return null;
    }

    StubServer.Reply addProfile(StubServer.Request r, String methodType) throws JSONException {
        JSONObject body = r.json();
        String user = body.optString("uuid");
        if (user.isEmpty()) user = server.userOf(r) == null ? "" : server.userOf(r);
        JSONObject profile = new JSONObject();
        String type = methodType != null ? methodType : String.valueOf(body.optInt("paymentMethodType", 5));
        profile.put("paymentMethodType", type);
        profile.put("customerName", body.optString("customerName"));
        profile.put("billingAddress", new JSONObject()
                .put("addressLine1", body.optString("addressLine1"))
                .put("addressLine2", body.optString("addressLine2"))
                .put("city", body.optString("city"))
                .put("state", body.optString("state"))
                .put("zip", body.optString("zip"))
                .put("countryCode", body.optString("countryCode")));
        if ("1".equals(type)) {
            String number = body.optString("ccAccountNum");
            if (!luhn(number)) return scmError(400, "SCM006", "The card number is not valid.");
            String expiry = body.optString("ccExp");
            if (expired(expiry)) return scmError(400, "SCM007", "The card has expired.");
            int subType = body.optInt("paymentMethodSubType", 0);
            profile.put("cardNumber", last(number, 4))
                    .put("paymentMethodSubType", String.valueOf(subType != 0 ? subType : brandOf(number)))
                    .put("expiry", expiry)
                    .put("isCardExpired", 0);
        } else if ("2".equals(type)) {
            String routing = body.optString("routingNumber");
            if (!routingChecksum(routing) || !banks.containsKey(routing)) {
                return scmError(400, "SCM009", "The routing number is not valid.");
            }
            String accountNumber = body.optString("bankAccountNum");
            if (!accountNumber.matches("\\d{4,17}")) return scmError(400, "SCM009", "The bank account number is not valid.");
            profile.put("bankName", banks.get(routing))
                    .put("rountingNumber", routing)
                    .put("bankAccountNum", accountNumber)
                    .put("achType", String.valueOf(body.optInt("achType", 1)));
        } else {
            String reference = body.optString("customerRefNum");
            if (reference.isEmpty()) return scmError(400, "SCM011", "The wallet was not authorised.");
            profile.put("walletAccount", body.optString("email", reference));
        }
        String guid = UUID.randomUUID().toString();
        String reference = body.optString("customerRefNum");
        if (reference.isEmpty()) reference = String.valueOf(10000000 + random.nextInt(90000000));
        profile.put("paymentTokenGuid", guid).put("customerRefNum", reference).put("uuid", user);
        List<JSONObject> list = profilesOf(user);
        boolean makeDefault = body.optBoolean("setDefaultPayment") || list.isEmpty();
        if (makeDefault) for (JSONObject p : list) p.put("isDefault", false);
        profile.put("isDefault", makeDefault);
        list.add(profile);
        return scm(200, "", new JSONObject()
                .put("status", 200)
                .put("responseCode", 1)
                .put("accountNumber", body.optString("accountNumber", body.optString("AccountNumber")))
                .put("walletEmail", profile.optString("walletAccount"))
                .put("customerRefNum", reference)
                .put("paymentTokenGuid", guid)
                .put("responseText", "The payment method was saved.")
                .put("uuid", user));
    }

    StubServer.Reply listProfiles(StubServer.Request r) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject p : profilesOf(r.path("userId"))) {
            if (p.has("expiry")) p.put("isCardExpired", expired(p.optString("expiry")) ? 1 : 0);
            list.put(p);
        }
        return scm(200, "", new JSONObject().put("profileResponse", list));
    }

    StubServer.Reply profileByGuid(StubServer.Request r) {
        JSONObject p = findProfile(r.path("userId"), r.path("guid"));
        return p == null ? scmError(404, "SCM011", "The saved payment method was not found.") : scm(200, "", p);
    }

    StubServer.Reply updateProfile(StubServer.Request r) throws JSONException {
        JSONObject body = r.json();
        String guid = body.optString("paymentTokenId");
        JSONObject p = null;
        for (List<JSONObject> list : profiles.values()) {
            for (JSONObject candidate : list) if (candidate.optString("paymentTokenGuid").equals(guid)) p = candidate;
        }
        if (p == null) return scmError(404, "SCM011", "The saved payment method was not found.");
        if (!body.isNull("nickname")) p.put("nickname", body.optString("nickname"));
        long expiry = body.optLong("ccExp", 0);
        if (expiry != 0 && p.has("expiry")) {
            String text = String.valueOf(expiry);
            if (expired(text)) return scmError(400, "SCM007", "The card has expired.");
            p.put("expiry", text).put("isCardExpired", 0);
        }
        return scm(200, "", p);
    }

    StubServer.Reply removeProfile(StubServer.Request r) throws JSONException {
        List<JSONObject> list = profilesOf(r.path("userId"));
        JSONObject p = findProfile(r.path("userId"), r.path("guid"));
        if (p == null) return scmError(404, "SCM011", "The saved payment method was not found.");
        for (JSONObject enrolled : autoPay.values()) {
            if (enrolled.optBoolean("app") && enrolled.optString("paymentToken").equals(r.path("guid"))) {
                return scmError(409, "SCM013", "The payment method pays AutoPay; change AutoPay first.");
            }
        }
        list.remove(p);
        if (p.optBoolean("isDefault") && !list.isEmpty()) list.get(0).put("isDefault", true);
        return scm(200, "", profileReply(r, p));
    }

    StubServer.Reply setDefault(StubServer.Request r) throws JSONException {
        JSONObject p = findProfile(r.path("userId"), r.path("guid"));
        if (p == null) return scmError(404, "SCM011", "The saved payment method was not found.");
        for (JSONObject other : profilesOf(r.path("userId"))) other.put("isDefault", other == p);
        return scm(200, "", profileReply(r, p));
    }

    static JSONObject profileReply(StubServer.Request r, JSONObject p) throws JSONException {
        return new JSONObject()
                .put("bpNumber", "")
                .put("paymentTokenId", p.optString("paymentTokenGuid"))
                .put("customerRefNum", p.optString("customerRefNum"))
                .put("userId", 0);
    }

    // ---- AutoPay ----

    /** The AutoPay enrolments by service account ({app, paymentToken, fullPayment, daysBeforeDueDate, ...}). */
    public Map<String, JSONObject> enrolments() {
        return new LinkedHashMap<>(autoPay);
    }

    JSONObject autoPayOf(String account) throws JSONException {
        JSONObject a = autoPay.get(account);
        if (a != null) return a;
        return new JSONObject()
                .put("app", false)
                .put("paymentToken", "")
                .put("amount", 0.0)
                .put("fullPayment", false)
                .put("daysBeforeDueDate", 0)
                .put("accountNumber", account)
                .put("uuid", "")
                .put("enrollmentDate", "");
    }

    StubServer.Reply autoPayDetails(StubServer.Request r) throws JSONException {
        return StubServer.Reply.ok(new JSONArray().put(autoPayOf(r.path("accountNumber"))));
    }

    StubServer.Reply enrollStatus(StubServer.Request r) throws JSONException {
        JSONArray accounts = r.json().optJSONArray("accountNumbers");
        JSONArray data = new JSONArray();
        if (accounts != null) for (int i = 0; i < accounts.length(); i++) data.put(autoPayOf(accounts.optString(i)));
        return StubServer.Reply.ok(data);
    }

    StubServer.Reply enrollAutoPay(StubServer.Request r, boolean enroll) throws JSONException {
        JSONArray accounts = r.json().optJSONArray("accountData");
        if (accounts == null || accounts.length() == 0) return StubServer.Reply.error(400, "No account data.");
        JSONObject a = accounts.getJSONObject(0);
        String account = a.optString("accountNumber");
        if (account.isEmpty()) return StubServer.Reply.error(400, "No account number.");
        if (!enroll) {
            if (!autoPay.containsKey(account)) return StubServer.Reply.error(409, "The account is not enrolled in AutoPay.");
            autoPay.remove(account);
            return StubServer.Reply.ok(new JSONArray().put(new JSONObject().put("isSuccess", true).put("message", "AutoPay stopped.")));
        }
        if (findProfile(a.optString("uuid"), a.optString("paymentToken")) == null) {
            return StubServer.Reply.error(404, "The saved payment method was not found.");
        }
        boolean full = a.optBoolean("fullPayment");
        double amount = a.optDouble("amount", 0.0);
        if (!full && (amount < minAmount || amount > maxAmount)) {
            return StubServer.Reply.error(400, String.format(Locale.US,
                    "The amount must be between %.2f and %.2f.", minAmount, maxAmount));
        }
        int days = a.optInt("daysBeforeDueDate", 0);
        if (days < 0 || days > 10) return StubServer.Reply.error(400, "AutoPay runs 0 to 10 days before the due date.");
        autoPay.put(account, new JSONObject()
                .put("app", true)
                .put("paymentToken", a.optString("paymentToken"))
                .put("amount", full ? 0.0 : amount)
                .put("fullPayment", full)
                .put("daysBeforeDueDate", days)
                .put("accountNumber", account)
                .put("uuid", a.optString("uuid"))
                .put("enrollmentDate", today("MM-dd-yyyy")));
        return StubServer.Reply.ok(new JSONArray().put(new JSONObject().put("isSuccess", true).put("message", "AutoPay enrolled.")));
    }

    // ---- look-ups ----

    StubServer.Reply routingNumber(StubServer.Request r) throws JSONException {
        String routing = r.path("routingNumber");
        if (!routingChecksum(routing)) return StubServer.Reply.error(400, "The routing number is not valid.");
        String bank = banks.get(routing);
        if (bank == null) return StubServer.Reply.error(404, "No bank has the routing number " + routing + ".");
        return StubServer.Reply.json(200, new JSONObject().put("routingNumber", routing).put("bankName", bank));
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * GET_PAYMENT_LOCATION (all locations) and GET_NEARBY_PAYMENT_LOCATION (with Latitude and
     * Longitude: the locations within the radius, nearest first, with their distance).
     */
    StubServer.Reply paymentLocations(StubServer.Request r) throws JSONException {
        JSONObject body = r.json();
        boolean all = body.optBoolean("AllPaymentLocations", !body.has("Latitude"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject l : locations) {
            JSONObject copy = new JSONObject(l.toString());
            if (body.has("Latitude") && body.has("Longitude")) {
                double d = miles(body.getDouble("Latitude"), body.getDouble("Longitude"), l.getDouble("latitude"), l.getDouble("longitude"));
                if (!all && d > nearbyMiles) continue;
                copy.put("distance", String.format(Locale.US, "%.1f", d));
            }
            found.add(copy);
        }
        if (body.has("Latitude")) found.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
        return StubServer.Reply.ok(StubServer.array(found));
    }

    StubServer.Reply rating(StubServer.Request r) throws JSONException {
        JSONObject body = r.json();
        ratings.put(body.optString("UserID"), new JSONObject()
                .put("IsCustomerRated", Boolean.parseBoolean(body.optString("IsCustomerRated")))
                .put("RateAppAttempt", amountOf(body.optString("RateAppAttempt"))));
        return StubServer.Reply.ok(new JSONObject().put("saved", true));
    }
}
