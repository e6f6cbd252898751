/*
 * Immutable parcelable holding a version, an account, a session id and a signed-in account,
 * carried as numbered fields 1 to 4. The static block hands ParcelCreator.register a reader keyed
 * by 23, the same selector CREATOR is built with. Reading and writing share the same field
 * numbers, so a change to one must be mirrored in the other.
 */
package signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import creators.ParcelCreator;
import safeparcel.BaseParcelable;

public final class SignInAccountInfo extends BaseParcelable {
    public static final Parcelable.Creator<SignInAccountInfo> CREATOR = new ParcelCreator(23);
    public final int version;
    public final Account account;
    public final int sessionId;
    public final GoogleSignInAccount signInAccount;

    // CREATOR's reader: fields 1 to 4 as writeToParcel writes them, unknown fields skipped.
    static {
        ParcelCreator.register(23, new ParcelCreator.Reader() {
            @Override
            public Object read(Parcel parcel) {
                // validateObjectHeader returns the block's end position, and the loop reads field
                // headers until the parcel reaches it.
                int end = SafeParcelReader.validateObjectHeader(parcel);
                // A field absent from the parcel keeps its default: zero for the two ints, null
                // for the account objects.
                int version = 0;
                Account account = null;
                int sessionId = 0;
                GoogleSignInAccount signInAccount = null;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    // Fields are matched by ID rather than by position, so they may arrive in any
                    // order.
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1:
                            version = SafeParcelReader.readInt(parcel, header);
                            break;
                        case 2:
                            account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                            break;
                        case 3:
                            sessionId = SafeParcelReader.readInt(parcel, header);
                            break;
                        case 4:
                            signInAccount = SafeParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                // ensureAtEnd checks that reading stopped exactly at the block's end position.
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new SignInAccountInfo(version, account, sessionId, signInAccount);
            }

            @Override
            public Object[] newArray(int size) {
                // newArray lets Parcel build typed arrays of this class.
                return new SignInAccountInfo[size];
            }
        });
    }

    public SignInAccountInfo(int version, Account account, int sessionId, GoogleSignInAccount signInAccount) {
        this.version = version;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccount = signInAccount;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelUtils.writeFieldHeader(parcel, 20293);
        ParcelUtils.writeSmallFieldHeader(parcel, 1, 4);
        parcel.writeInt(version);
        // The caller's flags are passed on to the nested account and, below, the signed-in
        // account.
        ParcelUtils.writeParcelable(parcel, 2, account, flags);
        ParcelUtils.writeSmallFieldHeader(parcel, 3, 4);
        parcel.writeInt(sessionId);
        ParcelUtils.writeParcelable(parcel, 4, signInAccount, flags);
        ParcelUtils.writeFieldEnd(parcel, header);
    }
}
