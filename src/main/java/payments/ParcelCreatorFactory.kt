/*
 * Rebuilds one of sixteen payload types, or a GenericInfo fallback, from an Android Parcel. Which
 * type it builds depends on the `kind` fixed at construction. createFromParcel reads fields one
 * after another, so each branch must consume values in exactly the order and types they were
 * written. Some types are filled here field by field; others are handed the parcel so their
 * constructor can read it. newArray mirrors the same `kind` mapping, so the arrays it returns hold
 * the same type that createFromParcel builds.
 */
package payments

import android.os.Parcel
import android.os.Parcelable

/**
 * One instance serves one type: `kind` never changes, so a creator built with 1 always produces
 * AccountInfo and AccountInfo arrays.
 */
class ParcelCreatorFactory(
    val kind: Int
) : Parcelable.Creator<Any> {
    /**
     * Parcel reads are positional. Reading a field out of order, or with the wrong type, shifts
     * every later value onto the wrong property without any error at this point.
     */
    override fun createFromParcel(parcel: Parcel): Any {
        return when (kind) {
            0 -> {
                val provider = DefaultLocationProvider()
                // Kind 0 reads nine strings in a fixed order, from id through postalCode. Any of
                // them may be null if null was written.
                provider.id = parcel.readString()
                provider.name = parcel.readString()
                provider.title = parcel.readString()
                provider.description = parcel.readString()
                provider.address = parcel.readString()
                provider.city = parcel.readString()
                provider.state = parcel.readString()
                provider.country = parcel.readString()
                provider.postalCode = parcel.readString()
                provider
            }

            1 -> {
                val accountInfo = AccountInfo()
                accountInfo.id = parcel.readString()
                accountInfo.name = parcel.readString()
                // Children are read with AccountInfo.CREATOR, so nested accounts are rebuilt
                // through the same kind-1 logic, to any depth that was written.
                accountInfo.children = parcel.createTypedArrayList(AccountInfo.CREATOR)
                accountInfo
            }

            2 -> {
                val orderRequest = OrderRequest()
                // Status is read as an int before the three strings. Kind 2's layout therefore
                // starts with four bytes, not a string.
                orderRequest.status = parcel.readInt()
                orderRequest.code = parcel.readString()
                orderRequest.message = parcel.readString()
                orderRequest.accounts = parcel.createTypedArrayList(AccountInfo.CREATOR)
                orderRequest
            }

            3 -> {
                // Kinds 3 to 7 leave the entire layout to each class's Parcel constructor.
                AccountInfo2(parcel)
            }

            4 -> {
                BillingInfo(parcel)
            }

            5 -> {
                ContactInfo(parcel)
            }

            6 -> {
                ServiceRequest(parcel)
            }

            7 -> {
                SupportTicket(parcel)
            }

            8 -> {
                val accessControl = AccessControl()
                // A boolean travels as a byte: 0 gives false and any other value gives true, so a
                // byte of 1 becomes enabled = true.
                accessControl.enabled = parcel.readByte().toInt() != 0
                // Nested holders are read with AppContextHolder's class loader. Three of them are
                // read (primary, secondary, fallback), interleaved with a byte and an int, and
                // this order is part of the layout.
                accessControl.primary =
                    parcel.readParcelable<AppContextHolder>(AppContextHolder::class.java.classLoader)
                accessControl.required = parcel.readByte().toInt() != 0
                accessControl.level = parcel.readInt()
                accessControl.secondary =
                    parcel.readParcelable<AppContextHolder>(AppContextHolder::class.java.classLoader)
                accessControl.fallback =
                    parcel.readParcelable<AppContextHolder>(AppContextHolder::class.java.classLoader)
                accessControl
            }

            9 -> {
                val holder = AppContextHolder()
                holder.key = parcel.readString()
                holder.value = parcel.readString()
                holder
            }

            10 -> {
                val profile = ProfileInfo()
                profile.id = parcel.readString()
                profile.firstName = parcel.readString()
                profile.lastName = parcel.readString()
                profile.email = parcel.readString()
                profile.phone = parcel.readString()
                profile.address = parcel.readString()
                profile.city = parcel.readString()
                profile.state = parcel.readString()
                profile.zip = parcel.readString()
                profile.country = parcel.readString()
                profile.company = parcel.readString()
                profile
            }

            11 -> {
                // The ConnectInfo constructor consumes its own fields first. The `connected` byte
                // read next must be the value written immediately after those fields.
                val connectInfo = ConnectInfo(parcel)
                connectInfo.connected = parcel.readByte().toInt() != 0
                connectInfo
            }

            12 -> {
                SessionInfo(parcel)
            }

            13 -> {
                val addressInfo = AddressInfo()
                addressInfo.line1 = parcel.readString()
                addressInfo.line2 = parcel.readString()
                addressInfo.line3 = parcel.readString()
                addressInfo.city = parcel.readString()
                addressInfo.state = parcel.readString()
                addressInfo.postalCode = parcel.readString()
                addressInfo.firstName = parcel.readString()
                addressInfo.lastName = parcel.readString()
                addressInfo.phone = parcel.readString()
                addressInfo
            }

            14 -> {
                // PaymentResult's constructor reads the leading part, then six more strings and
                // two nested AddressInfo parcelables follow. A constructor that reads one field
                // more or less would misalign all of them.
                val result = PaymentResult(parcel)
                result.email = parcel.readString()
                result.firstName = parcel.readString()
                result.lastName = parcel.readString()
                result.phone = parcel.readString()
                result.payerId = parcel.readString()
                result.username = parcel.readString()
                result.billingAddress = parcel.readParcelable<AddressInfo>(AddressInfo::class.java.classLoader)
                result.shippingAddress = parcel.readParcelable<AddressInfo>(AddressInfo::class.java.classLoader)
                result
            }

            15 -> {
                val deviceInfo = DeviceInfo()
                deviceInfo.id = parcel.readString()
                deviceInfo.name = parcel.readString()
                deviceInfo.model = parcel.readString()
                deviceInfo.manufacturer = parcel.readString()
                // sdkVersion is the only int in kind 15, sitting between manufacturer and
                // osVersion.
                deviceInfo.sdkVersion = parcel.readInt()
                deviceInfo.osVersion = parcel.readString()
                deviceInfo.appVersion = parcel.readString()
                deviceInfo.locale = parcel.readString()
                deviceInfo
            }

            else -> {
                // Any kind outside 0 to 15, negatives included, produces a GenericInfo built from
                // the parcel.
                GenericInfo(parcel)
            }
        }
    }

    /**
     * Each branch creates an array whose runtime element type is the concrete class, then casts it
     * to Array<Any?>. JVM arrays are covariant, so the cast succeeds, but storing an object of
     * another type into the result throws ArrayStoreException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        when (kind) {
            0 -> {
                return arrayOfNulls<DefaultLocationProvider>(size) as Array<Any?>
            }

            1 -> {
                return arrayOfNulls<AccountInfo>(size) as Array<Any?>
            }

            2 -> {
                return arrayOfNulls<OrderRequest>(size) as Array<Any?>
            }

            3 -> {
                return arrayOfNulls<AccountInfo2>(size) as Array<Any?>
            }

            4 -> {
                return arrayOfNulls<BillingInfo>(size) as Array<Any?>
            }

            5 -> {
                return arrayOfNulls<ContactInfo>(size) as Array<Any?>
            }

            6 -> {
                return arrayOfNulls<ServiceRequest>(size) as Array<Any?>
            }

            7 -> {
                return arrayOfNulls<SupportTicket>(size) as Array<Any?>
            }

            8 -> {
                return arrayOfNulls<AccessControl>(size) as Array<Any?>
            }

            9 -> {
                return arrayOfNulls<AppContextHolder>(size) as Array<Any?>
            }

            10 -> {
                return arrayOfNulls<ProfileInfo>(size) as Array<Any?>
            }

            11 -> {
                return arrayOfNulls<ConnectInfo>(size) as Array<Any?>
            }

            12 -> {
                return arrayOfNulls<SessionInfo>(size) as Array<Any?>
            }

            13 -> {
                return arrayOfNulls<AddressInfo>(size) as Array<Any?>
            }

            14 -> {
                return arrayOfNulls<PaymentResult>(size) as Array<Any?>
            }

            15 -> {
                return arrayOfNulls<DeviceInfo>(size) as Array<Any?>
            }

            else -> {
                // Matches the createFromParcel fallback, so unknown kinds get GenericInfo arrays.
                return arrayOfNulls<GenericInfo>(size) as Array<Any?>
            }
        }
    }
}
