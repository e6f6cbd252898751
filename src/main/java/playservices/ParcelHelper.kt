package playservices

/** Parcel markers of the Play services calls: [marker] precedes an optional value. */
object ParcelHelper {
    @JvmField val marker: Int = 1
}
