/*
 * Immutable parcelable response holding a version, an account-accessor binder, a connection result
 * and two flags. writeToParcel emits these as numbered fields 1 to 5 inside one object block, and
 * CREATOR is a ParcelCreator built with selector 24. Equality compares only the connection result
 * and the accessor derived from each binder. The version and both flags take no part in equals.
 */
package signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelUtils;
import creators.ParcelCreator;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;
import safeparcel.BaseParcelable;

public final class AccountAccessorResponse extends BaseParcelable {
    public static final Parcelable.Creator<AccountAccessorResponse> CREATOR = new ParcelCreator(24);
    public final int version;
    public final IBinder accountAccessorBinder;
    public final ConnectionResult connectionResult;
    public final boolean fromSavedAccount;
    public final boolean hasConsent;

    public AccountAccessorResponse(int version, IBinder accountAccessorBinder, ConnectionResult connectionResult, boolean fromSavedAccount, boolean hasConsent) {
        this.version = version;
        this.accountAccessorBinder = accountAccessorBinder;
        this.connectionResult = connectionResult;
        this.fromSavedAccount = fromSavedAccount;
        this.hasConsent = hasConsent;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccountAccessorResponse)) {
            return false;
        }
        AccountAccessorResponse other = (AccountAccessorResponse) o;
        if (connectionResult.equals(other.connectionResult)) {
            IAccountAccessor otherAccessor = null;
            IBinder thisBinder = accountAccessorBinder;
            IAccountAccessor thisAccessor;
            // Both binders are converted the same way: an in-process implementation found by
            // queryLocalInterface is used directly, otherwise the Stub's proxy. A null binder
            // gives a null accessor.
            if (thisBinder == null) {
                thisAccessor = null;
            } else {
                IAccountAccessor proxy = IAccountAccessor.Stub.asInterface(thisBinder);
                IInterface iface = thisBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                thisAccessor = iface instanceof IAccountAccessor ? (IAccountAccessor) iface
                        : proxy;
            }
            IBinder otherBinder = other.accountAccessorBinder;
            if (otherBinder != null) {
                IAccountAccessor proxy = IAccountAccessor.Stub.asInterface(otherBinder);
                IInterface iface = otherBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                otherAccessor = iface instanceof IAccountAccessor ? (IAccountAccessor) iface
                        : proxy;
            }
            if (Preconditions.equal(thisAccessor, otherAccessor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // writeFieldHeader opens the object block and returns a position that writeFieldEnd takes
        // to close it. Every field must be written between the two calls.
        int header = ParcelUtils.writeFieldHeader(parcel, 20293);
        // Each small header carries the field ID and a size of 4, matching the single writeInt
        // after it.
        ParcelUtils.writeSmallFieldHeader(parcel, 1, 4);
        parcel.writeInt(version);
        ParcelUtils.writeStrongBinder(parcel, 2, accountAccessorBinder);
        ParcelUtils.writeParcelable(parcel, 3, connectionResult, flags);
        ParcelUtils.writeSmallFieldHeader(parcel, 4, 4);
        // Booleans travel as int 1 or 0 in 4-byte fields 4 and 5.
        parcel.writeInt(fromSavedAccount ? 1 : 0);
        ParcelUtils.writeSmallFieldHeader(parcel, 5, 4);
        parcel.writeInt(hasConsent ? 1 : 0);
        ParcelUtils.writeFieldEnd(parcel, header);
    }
}
