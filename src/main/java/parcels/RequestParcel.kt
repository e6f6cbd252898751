package parcels

import android.os.Parcelable

/** A request that is sent to a remote service as a Parcelable. */
interface RequestParcel : Parcelable
