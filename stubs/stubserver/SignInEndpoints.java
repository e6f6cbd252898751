/*
 * Stand-in for the utility's user management service (https://api-prod.example/Usermanagementservice/):
 * sign-in with tokens, log-out, two-factor codes, forgot user name or password, password reset and
 * passkeys. Part of the stand-in server in this folder; it answers from the in-memory state below.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The sign-in part's endpoints (tags LOGIN_AUTH_TAG, REMOVE_AUTH_TOKEN_TAG, GET_2FA_DATA,
 * SEND_2FA_CODE, RESEND_2FA_CODE, VERIFY_2FA_CODE, REGISTER_TFA_APP, REMOVE_TFA_APP,
 * GET_TFA_DEVICE_LIST_TAG, SET_UPDATE_TFA_NICKNAME_TAG, FORGOT_USERNAME_TAG, FORGOT_PASSWORD_TAG,
 * VALIDATE_KEY, RESET_PASSWORD_TAG, MAKE_CREDENTIALS_OPTIONS, MAKE_CREDENTIALS, MAKE_ASSERTION_OPTIONS,
 * MAKE_ASSERTION, DELETE_PASSKEY), in the JSON form that app.parser.AccountInformationParser,
 * SelectedAccountHolder.parseUserProfile, app.twofa.*DataCreator, ResponseMapper and
 * app.solvifen.PasskeyRequestParser read.
 *
 * Users live in shared("users") (uuid -> User), so other parts can read them. A sign-in with a
 * wrong password counts; the fifth wrong one locks the user until a password reset.
 */
public final class SignInEndpoints implements Endpoints {
    static final String USERS = "/Usermanagementservice/api/1/users/";
    static final String PASSWORDLESS = "/Usermanagementservice/api/1/Passwordless/";
    /** The relying party of the passkeys: the host the app signs in to. */
    static final String RP_ID = "api-prod.example";
    static final int MAX_ATTEMPTS = 5;

    /** One user of the portal. */
    public static final class User {
        public final String uuid = UUID.randomUUID().toString();
        public String userName;
        public String password;
        public String firstName = "";
        public String lastName = "";
        public String email = "";
        public String phone = "";
        public String languageCode = "EN_US";
        /** The account a new user registered with (Registration). */
        public String accountNumber = "";
        public boolean tfa;
        /** A user of the old portal, who chooses a user name and password on first sign-in. */
        public boolean legacy;
        /** The secret of the registered authenticator app (base32); null when none. */
        public String authenticatorSecret;
        public int failedAttempts;
        public final Map<String, JSONObject> trustedDevices = new LinkedHashMap<>();
        /** Passkeys: credential id (base64url) -> public key. */
        final Map<String, PublicKey> passkeys = new LinkedHashMap<>();
        final Map<String, Long> signCounts = new LinkedHashMap<>();

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("uuid", uuid).put("userName", userName).put("firstName", firstName)
                    .put("middleName", "").put("lastName", lastName).put("email", email)
                    .put("phoneNumber", phone).put("primaryPhoneType", 1).put("secondaryPhone", "")
                    .put("secondaryPhoneType", 0).put("personas", "1").put("defaultPersona", 1)
                    .put("languageCode", languageCode).put("tfa", tfa)
                    .put("isAuthenticatorAppEnabled", authenticatorSecret != null).put("alternateEmail", "");
        }
    }

    /** A code sent for the second factor. */
    static final class Code {
        final String value;
        final long expires;

        Code(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    Map<String, User> users;
    final Map<String, String> refreshTokens = new LinkedHashMap<>();
    final Map<String, Code> codes = new LinkedHashMap<>();
    /** Codes sent, newest last: what the user would read in the mail or text (tests read them). */
    public final List<String> outbox = new ArrayList<>();
    final Map<String, String> resetKeys = new LinkedHashMap<>();
    final Map<String, String> challenges = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        users = server.shared("users", LinkedHashMap::new);
        User demo = addUser("demo", "Demo@1234", "demo@example.com", "5550100123", false);
        demo.firstName = "Demo";
        demo.lastName = "Customer";
        User legacy = addUser("legacy", "Legacy@1234", "legacy@example.com", "5550100124", false);
        legacy.firstName = "Lee";
        legacy.lastName = "Legacy";
        legacy.legacy = true;

        server.on("POST", USERS + "Authenticate", this::authenticate);
        server.on("*", USERS + "RemoveToken", r -> {
            String auth = r.header("Authorization");
            if (auth != null) server.revokeToken(auth);
            return ok(true, "Signed out");
        });
        server.on("GET", USERS + "TwoFactor/Data", this::twoFactorData);
        server.on("POST", USERS + "TwoFactor/SendCode", r -> sendCode(r, false));
        server.on("POST", USERS + "TwoFactor/ResendCode", r -> sendCode(r, true));
        server.on("POST", USERS + "TwoFactor/VerifyCode", this::verifyCode);
        server.on("POST", USERS + "TwoFactor/App/Register", this::registerApp);
        server.on("POST", USERS + "TwoFactor/App/Remove", r -> {
            User user = signedIn(r);
            if (user == null) return expired();
            user.authenticatorSecret = null;
            return ok(true, "The authenticator app was removed");
        });
        server.on("GET", USERS + "TwoFactor/Devices", r -> {
            User user = signedIn(r);
            if (user == null) return expired();
            return StubServer.Reply.ok(StubServer.array(user.trustedDevices.values()));
        });
        server.on("POST", USERS + "TwoFactor/Devices", this::updateDevice);
        server.on("POST", USERS + "ForgotUsername", this::forgotUsername);
        server.on("POST", USERS + "ForgotPassword", this::forgotPassword);
        server.on("POST", USERS + "ValidateKey", r ->
                resetKeys.containsKey(String.valueOf(r.param("key"))) ? ok(true, "") : refuse(400, "This link has expired.", "KEY001"));
        server.on("POST", USERS + "ResetPassword", this::resetPassword);
        server.on("POST", PASSWORDLESS + "MakeCredentialOptions", this::credentialOptions);
        server.on("POST", PASSWORDLESS + "MakeCredential", this::makeCredential);
        server.on("POST", PASSWORDLESS + "MakeAssertionOptions", this::assertionOptions);
        server.on("POST", PASSWORDLESS + "MakeAssertion", this::makeAssertion);
        server.on("POST", PASSWORDLESS + "DeletePasswordlessUser", r -> {
            User user = signedIn(r);
            if (user == null) return expired();
            user.passkeys.clear();
            return ok(true, "Password-less sign-in was turned off");
        });
        // ---- registration ----
        server.on("POST", USERS + "Registration/LegacyUser", this::createLegacyUser);
        server.on("POST", USERS + "Registration/Guest", r -> {
            String name = r.param("username");
            String password = r.param("password");
            String email = r.param("email");
            if (name == null || name.trim().isEmpty() || password == null || password.length() < 8) {
                return refuse(400, "Enter a user name and a password of at least 8 characters.", "ERR004");
            }
            if (byName(name) != null) return refuse(409, "This user name is already taken.", "ERR005");
            User guest = addUser(name.trim(), password, email == null ? "" : email, "", false);
            server.endpoints(NotificationEndpoints.class).acceptInvitation(server, r.param("key"), guest.uuid);
            return ok(true, "Your guest account was created. You can sign in now.");
        });
        server.on("POST", USERS + "Registration/ValidateAccount", r -> {
            String account = r.param("accountNumber");
            String idValue = r.param("idValue");
            if (account == null || account.isEmpty() || idValue == null || idValue.isEmpty()) {
                return refuse(404, "No account was found with these details.", "ERR003");
            }
            // The account's record (AccountEndpoints: as a user linked it, else as the utility holds it, with no holder)
            // is checked against its holder's phone, e-mail or its zip code (the guest payment names its phone a
            // ZIP_CODE) and answers its holder's name, e-mail and phone and its service address and premise.
            AccountEndpoints.ServiceAccount held = null;
            User holder = null;
            for (User u : users.values()) {
                if ((held = server.endpoints(AccountEndpoints.class).find(u.uuid, account.replace("-", ""))) != null) { holder = u; break; }
            }
            if (held == null) held = AccountEndpoints.utilityRecord(account.replace("-", ""), "");
            if (!(holder != null && (!holder.phone.isEmpty() && idValue.replaceAll("\\D", "").equals(holder.phone.replaceAll("\\D", ""))
                    || idValue.equalsIgnoreCase(holder.email)) || idValue.equals(held.zip))) {
                return refuse(404, "No account was found with these details.", "ERR003");
            }
            return ok(new JSONObject().put("accountNumber", account).put("accountType", "R")
                    .put("customerName", holder == null ? "" : (holder.firstName + " " + holder.lastName).trim()).put("email", holder == null ? "" : holder.email)
                    .put("phoneNumber", holder == null ? "" : holder.phone)
                    .put("accountStatus", 1).put("isRegistered", registeredWith(account) != null)
                    .put("firstName", holder == null ? null : holder.firstName).put("lastName", holder == null ? null : holder.lastName)
                    .put("serviceAddress", new JSONObject().put("address1", held.address1)
                            .put("city", held.city).put("state", held.state).put("country", "US")
                            .put("postalCode", held.zip).put("premiseNumber", "P" + held.number))
                    // A guest's session for this account (the guest payment's balance check and payment send it).
                    .put("tokenDetails", new JSONObject().put("accessToken", server.issueToken(account))
                            .put("refreshToken", UUID.randomUUID().toString()).put("expiresIn", 3600)), "");
        });
        // A new user of an account (the registration form's last step): a free user name, a password
        // of at least 8 characters, an account nobody registered yet.
        server.on("POST", USERS + "Registration", r -> {
            String name = r.param("userName");
            String password = r.param("password");
            String account = r.param("accountNumber");
            if (name == null || name.trim().isEmpty() || password == null || password.length() < 8) {
                return refuse(400, "Enter a user name and a password of at least 8 characters.", "ERR004");
            }
            if (account == null || account.isEmpty()) return refuse(400, "Enter your account number.", "ERR003");
            if (!"1".equals(r.param("contactType")) && !"2".equals(r.param("contactType"))) {
                return refuse(400, "Choose a phone type: 1 mobile or 2 landline.", "ERR007");
            }
            if (byName(name) != null) return refuse(409, "This user name is already taken.", "ERR005");
            if (registeredWith(account) != null) return refuse(409, "This account is already registered.", "ERR006");
            String email = r.param("primaryEmail");
            String phone = r.param("primaryPhone");
            User user = addUser(name.trim(), password, email == null ? "" : email, phone == null ? "" : phone, false);
            user.accountNumber = account;
            server.endpoints(ProfileEndpoints.class).details(user.uuid).primaryPhoneType = r.param("contactType");
            server.endpoints(AccountEndpoints.class).linkRegistered(user.uuid, account).paperlessOption = "1".equals(r.param("isAgreeToPaperless")) ? 1 : 0;
            return ok(new JSONObject().put("userId", user.uuid), "You are registered. You can sign in now.");
        });
    }

    /** Adds a user (for tests and the demo user); the user name is unique, case ignored. */
    public User addUser(String userName, String password, String email, String phone, boolean tfa) {
        User user = new User();
        user.userName = userName;
        user.password = password;
        user.email = email;
        user.phone = phone;
        user.tfa = tfa;
        users.put(user.uuid, user);
        return user;
    }

    /** The user registered with [account], if any. */
    public User registeredWith(String account) {
        for (User u : users.values()) {
            if (u.accountNumber.equals(account)) return u;
        }
        return null;
    }

    public User byName(String userName) {
        for (User u : users.values()) {
            if (u.userName.equalsIgnoreCase(String.valueOf(userName))) return u;
        }
        return null;
    }

    // ---- sign-in and tokens ----

    private StubServer.Reply authenticate(StubServer.Request r) throws Exception {
        User user = byName(r.param("username"));
        if (user == null) return refuse(401, "The user name or password is not correct.", "ERR001");
        if (user.failedAttempts >= MAX_ATTEMPTS) {
            return refuse(401, "Your account is locked. Reset your password to unlock it.", "LOG009");
        }
        if (!user.password.equals(r.param("password"))) {
            user.failedAttempts++;
            if (user.failedAttempts >= MAX_ATTEMPTS) {
                return refuse(401, "Your account is locked. Reset your password to unlock it.", "LOG009");
            }
            return refuse(401, "The user name or password is not correct.", "LOG008");
        }
        user.failedAttempts = 0;
        return StubServer.Reply.ok(loginData(user, deviceId(r)));
    }

    /** The login data: tokens and the user; tfa is on when the user has it and the device is not trusted. */
    private JSONObject loginData(User user, String deviceId) throws JSONException {
        String access = server.issueToken(user.uuid);
        String refresh = UUID.randomUUID().toString();
        refreshTokens.put(refresh, user.uuid);
        JSONObject json = user.toJson();
        json.put("tfa", user.tfa && !user.trustedDevices.containsKey(deviceId));
        json.put("deviceId", deviceId);
        return new JSONObject().put("accessToken", access).put("refreshToken", refresh).put("tokenType", "Bearer")
                .put("expiresIn", 3600).put("user", json).put("isLegacyUser", user.legacy);
    }

    private static String deviceId(StubServer.Request r) {
        JSONObject attributes = object(r.json().opt("customAttributes"));
        return attributes == null ? "" : attributes.optString("deviceId");
    }

    /** A migrated user chooses a user name (blank keeps the current one) and a new password. */
    private StubServer.Reply createLegacyUser(StubServer.Request r) throws Exception {
        User user = signedIn(r);
        if (user == null) return expired();
        String name = r.param("username");
        String password = r.param("password");
        if (password == null || password.length() < 8) return refuse(400, "The password is not valid.", "ERR004");
        if (name != null && !name.isEmpty() && !name.equalsIgnoreCase(user.userName)) {
            if (byName(name) != null) return refuse(409, "This user name is already taken.", "ERR005");
            user.userName = name;
        }
        user.password = password;
        user.legacy = false;
        return ok(true, "Your account was updated.");
    }

    private User signedIn(StubServer.Request r) {
        String uuid = server.userOf(r);
        return uuid == null ? null : users.get(uuid);
    }

    // ---- two-factor ----

    private StubServer.Reply twoFactorData(StubServer.Request r) throws Exception {
        User user = signedIn(r);
        if (user == null || !user.uuid.equals(r.param("uuid"))) return expired();
        return StubServer.Reply.ok(new JSONObject().put("phone", user.phone.isEmpty() ? "None" : user.phone)
                .put("email", user.email).put("status", false).put("message", ""));
    }

    /** Mode 1 phone, 2 e-mail, 4 authenticator app. */
    private StubServer.Reply sendCode(StubServer.Request r, boolean again) throws Exception {
        User user = signedIn(r);
        if (user == null || !user.uuid.equals(r.param("uuid"))) return expired();
        String mode = String.valueOf(r.param("mode"));
        JSONObject data = new JSONObject().put("qrCodeURL", "").put("manualEntrySetupCode", "")
                .put("isAuthenticatorAppRegistered", user.authenticatorSecret != null);
        if ("4".equals(mode)) {
            if (user.authenticatorSecret == null) {
                // Not set up yet: the set-up key goes back with status false (message: what the set-up sheet's "Click to copy" copies).
                user.authenticatorSecret = secret();
                return ok(data.put("status", false).put("manualEntrySetupCode", user.authenticatorSecret)
                        .put("message", user.authenticatorSecret), "");
            }
            return ok(data.put("status", true).put("message", "Enter the code your authenticator app shows"), "");
        }
        String to = "1".equals(mode) ? user.phone : user.email;
        String value = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(user.uuid, new Code(value, System.currentTimeMillis() + 10 * 60_000L));
        outbox.add(to + ": " + value);
        String message = "A verification code was sent to " + to;
        if (again) return ok(true, message);
        return ok(data.put("status", true).put("message", message), "");
    }

    private StubServer.Reply verifyCode(StubServer.Request r) throws Exception {
        User user = signedIn(r);
        if (user == null || !user.uuid.equals(r.param("uuid"))) return expired();
        String given = String.valueOf(r.param("code"));
        boolean right;
        if ("4".equals(String.valueOf(r.param("mode")))) {
            right = user.authenticatorSecret != null && totpMatches(user.authenticatorSecret, given);
        } else {
            Code code = codes.get(user.uuid);
            right = code != null && code.value.equals(given) && code.expires > System.currentTimeMillis();
            if (right) codes.remove(user.uuid);
        }
        if (!right) return refuse(400, "The code is not correct or has expired.", "TFA001");
        JSONObject json = user.toJson().put("deviceId", deviceId(r));
        return StubServer.Reply.ok(new JSONObject().put("user", json));
    }

    private StubServer.Reply registerApp(StubServer.Request r) throws Exception {
        User user = signedIn(r);
        if (user == null) return expired();
        user.authenticatorSecret = secret();
        // message is the key the set-up sheet's "Click to copy" copies.
        return StubServer.Reply.ok(new JSONObject().put("message", user.authenticatorSecret)
                .put("status", false).put("qrCodeURL", "").put("manualEntrySetupCode", user.authenticatorSecret)
                .put("isAuthenticatorAppRegistered", false));
    }

    /** Trusts a device (action ADD), renames it (UPDATE_NICKNAME) or forgets it (DELETE). */
    private StubServer.Reply updateDevice(StubServer.Request r) throws Exception {
        User user = signedIn(r);
        if (user == null) return expired();
        String deviceId = String.valueOf(r.param("deviceId"));
        String action = String.valueOf(r.param("action"));
        if ("DELETE".equalsIgnoreCase(action)) {
            user.trustedDevices.remove(deviceId);
        } else {
            JSONObject device = user.trustedDevices.get(deviceId);
            // Dates as the device list reads them (yyyy-MM-dd'T'hh:mm:ss.SSS): trusted on its sign-in.
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", java.util.Locale.US).format(new java.util.Date());
            if (device == null) {
                device = new JSONObject().put("deviceId", deviceId).put("device", "Android").put("ip", "")
                        .put("lastLoginDate", now).put("location", "").put("status", true);
                user.trustedDevices.put(deviceId, device);
            }
            String nickName = r.param("nickName");
            if (nickName != null) device.put("nickName", nickName);
            device.put("lastUpdated", now);
        }
        return ok(true, "");
    }

    // ---- forgot user name, password reset ----

    private StubServer.Reply forgotUsername(StubServer.Request r) throws Exception {
        String email = r.param("email");
        String phone = r.param("phoneNumber");
        for (User u : users.values()) {
            // The e-mail may be the account's own or the alternate one the profile keeps (the screen offers both).
            if ((email != null && (u.email.equalsIgnoreCase(email) || server.endpoints(ProfileEndpoints.class).details(u.uuid).alternateEmail.equalsIgnoreCase(email)))
                    || (phone != null && u.phone.equals(phone))) {
                String to = email != null ? email : u.phone;
                outbox.add(to + ": " + u.userName);
                return ok(true, "Your user name was sent to " + to + ".");
            }
        }
        return refuse(404, "No user was found with these details.", "ERR002");
    }

    private StubServer.Reply forgotPassword(StubServer.Request r) throws Exception {
        User user = byName(r.param("username"));
        String email = r.param("emailAddress");
        if (user == null || (email != null && !email.isEmpty() && !user.email.equalsIgnoreCase(email))) {
            return refuse(404, "No user was found with these details.", "ERR002");
        }
        String key = UUID.randomUUID().toString();
        resetKeys.put(key, user.uuid);
        outbox.add(user.email + ": https://portal.example/Portal/resetpasswordform?key=" + key);
        return ok(true, "A link to reset your password was sent to " + user.email + ".");
    }

    private StubServer.Reply resetPassword(StubServer.Request r) throws Exception {
        String key = String.valueOf(r.param("key"));
        String uuid = resetKeys.get(key);
        User user = uuid == null ? null : users.get(uuid);
        if (user == null) return refuse(400, "This link has expired.", "KEY001");
        String password = String.valueOf(r.param("password"));
        // A refused password leaves the link usable.
        if (password.length() < 8) return refuse(400, "The password must have at least 8 characters.", "PWD001");
        resetKeys.remove(key);
        user.password = password;
        user.failedAttempts = 0;
        return ok(true, "Your password was changed.");
    }

    // ---- passkeys ----

    /** The user a request names by user name or by id (My Profile names the user by id). */
    private User named(String nameOrId) {
        User user = byName(nameOrId);
        return user != null ? user : users.get(String.valueOf(nameOrId));
    }

    private StubServer.Reply credentialOptions(StubServer.Request r) throws Exception {
        User user = named(r.param("username"));
        if (user == null || !user.uuid.equals(server.userOf(r))) return expired();
        String challenge = b64(bytes(32));
        challenges.put(user.uuid, challenge);
        JSONArray exclude = new JSONArray();
        for (String id : user.passkeys.keySet()) exclude.put(new JSONObject().put("type", "public-key").put("id", id));
        JSONObject selection = new JSONObject().put("requireResidentKey", "true".equals(r.param("requireResidentKey")))
                .put("userVerification", String.valueOf(r.param("userVerification")));
        return StubServer.Reply.ok(new JSONObject()
                .put("rp", new JSONObject().put("id", RP_ID).put("name", "SCM"))
                .put("user", new JSONObject().put("id", b64(user.uuid.getBytes(StandardCharsets.UTF_8)))
                        .put("name", user.userName).put("displayName", String.valueOf(r.param("displayName"))))
                .put("challenge", challenge)
                .put("pubKeyCredParams", new JSONArray().put(new JSONObject().put("type", "public-key").put("alg", -7)))
                .put("timeout", 60000).put("attestation", "none").put("authenticatorSelection", selection)
                .put("excludeCredentials", exclude).put("extensions", new JSONObject())
                .put("status", "ok").put("errorMessage", ""));
    }

    private StubServer.Reply makeCredential(StubServer.Request r) throws Exception {
        User user = named(r.param("username"));
        if (user == null || !user.uuid.equals(server.userOf(r))) return expired();
        JSONObject attestation = object(r.json().opt("authenticatorAttestation"));
        JSONObject response = attestation == null ? null : object(attestation.opt("response"));
        if (response == null) return refuse(400, "The passkey could not be read.", "PSK001");
        JSONObject clientData = new JSONObject(new String(unb64(response.getString("clientDataJson")), StandardCharsets.UTF_8));
        String challenge = challenges.remove(user.uuid);
        if (!"webauthn.create".equals(clientData.optString("type")) || challenge == null
                || !challenge.equals(clientData.optString("challenge"))) {
            return refuse(400, "The passkey answers another request.", "PSK002");
        }
        @SuppressWarnings("unchecked")
        Map<Object, Object> object = (Map<Object, Object>) new Cbor(unb64(response.getString("attestationObject"))).read();
        ByteBuffer authData = ByteBuffer.wrap((byte[]) object.get("authData"));
        byte[] rpHash = new byte[32];
        authData.get(rpHash);
        int flags = authData.get() & 0xff;
        if (!MessageDigest.isEqual(rpHash, sha256(RP_ID.getBytes(StandardCharsets.UTF_8))) || (flags & 0x41) != 0x41) {
            return refuse(400, "The passkey is not for this site.", "PSK003");
        }
        long count = authData.getInt() & 0xffffffffL;
        authData.position(authData.position() + 16);
        byte[] id = new byte[authData.getShort() & 0xffff];
        authData.get(id);
        byte[] rest = new byte[authData.remaining()];
        authData.get(rest);
        @SuppressWarnings("unchecked")
        Map<Object, Object> cose = (Map<Object, Object>) new Cbor(rest).read();
        user.passkeys.put(b64(id), publicKey((byte[]) cose.get(-2L), (byte[]) cose.get(-3L)));
        user.signCounts.put(b64(id), count);
        return ok(true, "Your passkey was saved.");
    }

    private StubServer.Reply assertionOptions(StubServer.Request r) throws Exception {
        User user = byName(r.param("username"));
        if (user == null) return refuse(404, "The user name is not correct.", "ERR001");
        if (user.passkeys.isEmpty()) return refuse(400, "Password-less sign-in is not set up for this user.", "LOG065");
        String challenge = b64(bytes(32));
        challenges.put(user.uuid, challenge);
        JSONArray allow = new JSONArray();
        for (String id : user.passkeys.keySet()) allow.put(new JSONObject().put("type", "public-key").put("id", id));
        return StubServer.Reply.ok(new JSONObject().put("challenge", challenge).put("rpId", RP_ID)
                .put("allowCredentials", allow).put("timeout", 60000).put("userVerification", "preferred")
                .put("extensions", new JSONObject()).put("status", "ok").put("errorMessage", ""));
    }

    private StubServer.Reply makeAssertion(StubServer.Request r) throws Exception {
        User user = byName(r.param("username"));
        if (user == null) return refuse(404, "The user name is not correct.", "ERR001");
        JSONObject assertion = object(r.json().opt("authenticatorAssertion"));
        JSONObject response = assertion == null ? null : object(assertion.opt("response"));
        PublicKey key = assertion == null ? null : user.passkeys.get(assertion.optString("id"));
        if (response == null || key == null) return refuse(401, "This passkey is not known.", "LOGIN_AUTH_TAG");
        byte[] clientDataRaw = unb64(response.getString("clientDataJSON"));
        JSONObject clientData = new JSONObject(new String(clientDataRaw, StandardCharsets.UTF_8));
        String challenge = challenges.remove(user.uuid);
        if (!"webauthn.get".equals(clientData.optString("type")) || challenge == null
                || !challenge.equals(clientData.optString("challenge"))) {
            return refuse(401, "The passkey answers another request.", "LOGIN_AUTH_TAG");
        }
        byte[] authData = unb64(response.getString("authenticatorData"));
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(key);
        verifier.update(authData);
        verifier.update(sha256(clientDataRaw));
        ByteBuffer data = ByteBuffer.wrap(authData);
        byte[] rpHash = new byte[32];
        data.get(rpHash);
        data.get();
        long count = data.getInt() & 0xffffffffL;
        long last = user.signCounts.getOrDefault(assertion.optString("id"), 0L);
        if (!verifier.verify(unb64(response.getString("signature")))
                || !MessageDigest.isEqual(rpHash, sha256(RP_ID.getBytes(StandardCharsets.UTF_8))) || count <= last) {
            return refuse(401, "The passkey could not be verified.", "LOGIN_AUTH_TAG");
        }
        user.signCounts.put(assertion.optString("id"), count);
        user.failedAttempts = 0;
        return StubServer.Reply.ok(loginData(user, deviceId(r)));
    }

    // ---- helpers ----

    private static StubServer.Reply ok(Object data, String message) throws JSONException {
        return StubServer.Reply.json(200, new JSONObject()
                .put("status", new JSONObject().put("error", false).put("code", 200).put("message", message))
                .put("data", data));
    }

    /** A refusal that carries the error code the app branches on (status.errorcode). */
    private static StubServer.Reply refuse(int httpCode, String message, String errorCode) throws JSONException {
        return StubServer.Reply.json(httpCode, new JSONObject().put("status", new JSONObject().put("error", true)
                .put("code", httpCode).put("message", message).put("errorcode", errorCode)));
    }

    private static StubServer.Reply expired() throws JSONException {
        return refuse(401, "Your session has expired. Please sign in again.", "AUTH401");
    }

    /** A nested object the app may send as an object or as its JSON text. */
    private static JSONObject object(Object value) {
        if (value instanceof JSONObject) return (JSONObject) value;
        if (value == null) return null;
        try {
            return new JSONObject(String.valueOf(value));
        } catch (JSONException e) {
            return null;
        }
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private String secret() {
        final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 16; i++) s.append(alphabet.charAt(random.nextInt(32)));
        return s.toString();
    }

    /** The authenticator app's code (RFC 6238: HMAC-SHA1, 30 s steps, 6 digits), one step either side. */
    static boolean totpMatches(String secret, String code) throws Exception {
        long step = System.currentTimeMillis() / 30_000L;
        for (long s = step - 1; s <= step + 1; s++) {
            if (totp(secret, s).equals(code)) return true;
        }
        return false;
    }

    public static String totp(String secret, long step) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(base32(secret), "HmacSHA1"));
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        int o = h[h.length - 1] & 0xf;
        int value = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        return String.format(Locale.ROOT, "%06d", value % 1000000);
    }

    private static byte[] base32(String s) {
        final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        ByteBuffer out = ByteBuffer.allocate(s.length() * 5 / 8);
        int buffer = 0, bits = 0;
        for (char c : s.toCharArray()) {
            buffer = (buffer << 5) | alphabet.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                out.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        return out.array();
    }

    private static PublicKey publicKey(byte[] x, byte[] y) throws Exception {
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
        return KeyFactory.getInstance("EC").generatePublic(
                new ECPublicKeySpec(new ECPoint(new BigInteger(1, x), new BigInteger(1, y)), spec));
    }

    private static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    private static byte[] unb64(String s) {
        return Base64.getUrlDecoder().decode(s.replace('+', '-').replace('/', '_').replace("=", ""));
    }

    /** Reads the CBOR items WebAuthn uses: integers, byte and text strings, arrays and maps. */
    static final class Cbor {
        private final ByteArrayInputStream in;

        Cbor(byte[] data) {
            in = new ByteArrayInputStream(data);
        }

        Object read() {
            int head = in.read();
            int major = head >> 5;
            long length = length(head & 0x1f);
            switch (major) {
                case 0: return length;
                case 1: return -1 - length;
                case 2: return take((int) length);
                case 3: return new String(take((int) length), StandardCharsets.UTF_8);
                case 4: {
                    List<Object> list = new ArrayList<>();
                    for (long i = 0; i < length; i++) list.add(read());
                    return list;
                }
                case 5: {
                    Map<Object, Object> map = new LinkedHashMap<>();
                    for (long i = 0; i < length; i++) map.put(read(), read());
                    return map;
                }
                default: return null;
            }
        }

        private long length(int info) {
            if (info < 24) return info;
            int bytes = info == 24 ? 1 : info == 25 ? 2 : info == 26 ? 4 : 8;
            long value = 0;
            for (int i = 0; i < bytes; i++) value = (value << 8) | in.read();
            return value;
        }

        private byte[] take(int n) {
            byte[] b = new byte[n];
            in.read(b, 0, n);
            return b;
        }
    }
}
