package Z2

/** The error of a safe-parcel read that meets a malformed parcel (Play services' SafeParcelReader.ParseException). */
typealias b_2 = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException
