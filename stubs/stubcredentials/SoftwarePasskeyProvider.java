// Stand-in for the passkey provider (Google Play services' credential provider, a sign-in service this
// machine lacks): androidx.credentials finds it through the manifest's CREDENTIAL_PROVIDER_KEY meta-data.
package stubcredentials;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CreatePublicKeyCredentialRequest;
import androidx.credentials.CreatePublicKeyCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.GetPublicKeyCredentialOption;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnknownException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.GetCredentialUnknownException;
import androidx.credentials.exceptions.NoCredentialException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.concurrent.Executor;

/**
 * A software passkey authenticator: creating a passkey makes an EC P-256 key pair kept in the app's
 * preferences and answers with a "none" attestation; signing in signs the server's challenge with it.
 * The answers are the WebAuthn JSON that a platform authenticator gives.
 */
public final class SoftwarePasskeyProvider implements CredentialProvider {
    private static final String PREFS = "stub_passkeys";
    private final SharedPreferences store;

    public SoftwarePasskeyProvider(Context context) {
        store = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor, CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        if (!(request instanceof CreatePublicKeyCredentialRequest)) {
            executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("Only passkeys are supported")));
            return;
        }
        try {
            JSONObject options = new JSONObject(((CreatePublicKeyCredentialRequest) request).getRequestJson());
            String rpId = options.getJSONObject("rp").getString("id");
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair pair = generator.generateKeyPair();
            byte[] credentialId = new byte[16];
            new SecureRandom().nextBytes(credentialId);
            String id = b64(credentialId);
            byte[] clientData = clientData("webauthn.create", options.getString("challenge"), rpId);
            ByteArrayOutputStream authData = new ByteArrayOutputStream();
            authData.write(sha256(rpId.getBytes(StandardCharsets.UTF_8)));
            authData.write(0x45); // user present, user verified, attested credential data
            authData.write(new byte[4]); // sign count 0
            authData.write(new byte[16]); // AAGUID
            authData.write(credentialId.length >> 8);
            authData.write(credentialId.length & 0xff);
            authData.write(credentialId);
            authData.write(coseKey((ECPublicKey) pair.getPublic()));
            ByteArrayOutputStream attestation = new ByteArrayOutputStream();
            attestation.write(0xa3);
            text(attestation, "fmt");
            text(attestation, "none");
            text(attestation, "attStmt");
            attestation.write(0xa0);
            text(attestation, "authData");
            bytes(attestation, authData.toByteArray());
            store.edit()
                    .putString(id + ".key", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP))
                    .putString(id + ".rp", rpId)
                    .putString(id + ".user", options.getJSONObject("user").optString("id"))
                    .putInt(id + ".count", 0)
                    .apply();
            JSONObject response = new JSONObject()
                    .put("clientDataJSON", b64(clientData))
                    .put("attestationObject", b64(attestation.toByteArray()));
            JSONObject credential = new JSONObject()
                    .put("id", id).put("rawId", id).put("type", "public-key")
                    .put("authenticatorAttachment", "platform")
                    .put("response", response)
                    .put("clientExtensionResults", new JSONObject());
            CreateCredentialResponse result = new CreatePublicKeyCredentialResponse(credential.toString());
            executor.execute(() -> callback.onResult(result));
        } catch (Exception e) {
            executor.execute(() -> callback.onError(new CreateCredentialUnknownException(e.getMessage())));
        }
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        try {
            JSONObject options = null;
            for (CredentialOption option : request.getCredentialOptions()) {
                if (option instanceof GetPublicKeyCredentialOption) {
                    options = new JSONObject(((GetPublicKeyCredentialOption) option).getRequestJson());
                }
            }
            String id = options == null ? null : findCredential(options);
            if (id == null) {
                executor.execute(() -> callback.onError(new NoCredentialException("No passkey for this account")));
                return;
            }
            String rpId = store.getString(id + ".rp", "");
            int count = store.getInt(id + ".count", 0) + 1;
            byte[] clientData = clientData("webauthn.get", options.getString("challenge"), rpId);
            ByteArrayOutputStream authData = new ByteArrayOutputStream();
            authData.write(sha256(rpId.getBytes(StandardCharsets.UTF_8)));
            authData.write(0x05); // user present, user verified
            authData.write(new byte[]{(byte) (count >> 24), (byte) (count >> 16), (byte) (count >> 8), (byte) count});
            PrivateKey key = KeyFactory.getInstance("EC").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(store.getString(id + ".key", ""), Base64.NO_WRAP)));
            Signature signer = Signature.getInstance("SHA256withECDSA");
            signer.initSign(key);
            signer.update(authData.toByteArray());
            signer.update(sha256(clientData));
            byte[] signature = signer.sign();
            store.edit().putInt(id + ".count", count).apply();
            JSONObject response = new JSONObject()
                    .put("clientDataJSON", b64(clientData))
                    .put("authenticatorData", b64(authData.toByteArray()))
                    .put("signature", b64(signature))
                    .put("userHandle", store.getString(id + ".user", ""));
            JSONObject credential = new JSONObject()
                    .put("id", id).put("rawId", id).put("type", "public-key")
                    .put("authenticatorAttachment", "platform")
                    .put("response", response)
                    .put("clientExtensionResults", new JSONObject());
            GetCredentialResponse result = new GetCredentialResponse(new PublicKeyCredential(credential.toString()));
            executor.execute(() -> callback.onResult(result));
        } catch (Exception e) {
            executor.execute(() -> callback.onError(new GetCredentialUnknownException(e.getMessage())));
        }
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                  Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }

    /** A stored passkey of the options' relying party, one of allowCredentials when the server names any. */
    private String findCredential(JSONObject options) throws Exception {
        String rpId = options.optString("rpId");
        JSONArray allowed = options.optJSONArray("allowCredentials");
        if (allowed != null && allowed.length() > 0) {
            for (int i = 0; i < allowed.length(); i++) {
                String id = allowed.getJSONObject(i).optString("id");
                if (store.contains(id + ".key") && (rpId.isEmpty() || rpId.equals(store.getString(id + ".rp", "")))) {
                    return id;
                }
            }
            return null;
        }
        for (String name : store.getAll().keySet()) {
            if (name.endsWith(".rp") && (rpId.isEmpty() || rpId.equals(store.getString(name, "")))) {
                return name.substring(0, name.length() - 3);
            }
        }
        return null;
    }

    private static byte[] clientData(String type, String challenge, String rpId) throws Exception {
        return new JSONObject().put("type", type).put("challenge", challenge).put("origin", "https://" + rpId)
                .toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The COSE form of an EC2 P-256 public key: kty 2, alg -7, crv 1, x, y. */
    private static byte[] coseKey(ECPublicKey key) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xa5);
        out.write(0x01); out.write(0x02);
        out.write(0x03); out.write(0x26);
        out.write(0x20); out.write(0x01);
        out.write(0x21); bytes(out, unsigned32(key.getW().getAffineX()));
        out.write(0x22); bytes(out, unsigned32(key.getW().getAffineY()));
        return out.toByteArray();
    }

    private static byte[] unsigned32(BigInteger value) {
        byte[] raw = value.toByteArray();
        byte[] out = new byte[32];
        int copy = Math.min(raw.length, 32);
        System.arraycopy(raw, raw.length - copy, out, 32 - copy, copy);
        return out;
    }

    private static void text(ByteArrayOutputStream out, String value) {
        byte[] raw = value.getBytes(StandardCharsets.UTF_8);
        head(out, 3, raw.length);
        out.write(raw, 0, raw.length);
    }

    private static void bytes(ByteArrayOutputStream out, byte[] raw) {
        head(out, 2, raw.length);
        out.write(raw, 0, raw.length);
    }

    /** A CBOR item head: major type and length. */
    private static void head(ByteArrayOutputStream out, int major, int length) {
        if (length < 24) {
            out.write((major << 5) | length);
        } else if (length < 256) {
            out.write((major << 5) | 24);
            out.write(length);
        } else {
            out.write((major << 5) | 25);
            out.write(length >> 8);
            out.write(length & 0xff);
        }
    }

    private static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    private static String b64(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
