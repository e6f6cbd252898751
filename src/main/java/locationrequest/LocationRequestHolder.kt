package locationrequest

import android.os.Parcelable

/** A location settings request, sent to the location service as a Parcelable. */
interface LocationRequestHolder : Parcelable
