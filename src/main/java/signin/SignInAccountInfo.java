package signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import creators.ParcelCreator;
import safeparcel.BaseParcelable;

/**
 * Parcelable sign-in account data written in field-tagged form so readers can match fields by id.
 */
public final class SignInAccountInfo extends BaseParcelable {
    public static final Parcelable.Creator<SignInAccountInfo> CREATOR = new ParcelCreator(23);
    public final int version;
    public final Account account;
    public final int sessionId;
    public final GoogleSignInAccount signInAccount;

    public SignInAccountInfo(int version, Account account, int sessionId, GoogleSignInAccount signInAccount) {
        this.version = version;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccount = signInAccount;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header returned here is needed by writeFieldEnd to fill in the total length of the
        // block.
        int header = ParcelUtils.writeFieldHeader(parcel, 20293);
        // Field ids 1 to 4 and their order must match the reading side in the creator.
        ParcelUtils.writeSmallFieldHeader(parcel, 1, 4);
        parcel.writeInt(version);
        ParcelUtils.writeParcelable(parcel, 2, account, flags);
        ParcelUtils.writeSmallFieldHeader(parcel, 3, 4);
        parcel.writeInt(sessionId);
        ParcelUtils.writeParcelable(parcel, 4, signInAccount, flags);
        ParcelUtils.writeFieldEnd(parcel, header);
    }
}
