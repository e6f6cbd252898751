package request

import android.os.Parcelable

/** A request that is sent to the sign-in service as a Parcelable. */
interface ApiRequest : Parcelable
