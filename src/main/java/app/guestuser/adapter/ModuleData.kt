package app.guestuser.adapter

import adapter.AdapterItem
import guestaccess.GuestUser
import guestaccess.UserRole

/**
 * Adapter item that wraps one guest user (a row of the guest list) or one user role (a row of the
 * role chooser, which UserRoleAdapterDelegate draws).
 */
class ModuleData private constructor(private val guest: GuestUser?, private val role: UserRole?) : AdapterItem {

    constructor(guestUser: GuestUser) : this(guestUser, null)

    constructor(userRole: UserRole) : this(null, userRole)

    val guestUser: GuestUser
        get() = guest!!

    val userRole: UserRole
        get() = role!!

    override fun equals(other: Any?): Boolean =
        this === other || (other is ModuleData && other.guest == guest && other.role == role)

    override fun hashCode(): Int = 31 * (guest?.hashCode() ?: 0) + (role?.hashCode() ?: 0)

    override fun toString(): String =
        if (guest != null) "ModuleData(guestUser=$guest)" else "ModuleData(userRole=$role)"
}
