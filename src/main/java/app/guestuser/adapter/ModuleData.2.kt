package app.guestuser.adapter

import adapter.AdapterItem
import rolemodel.UserRole

/**
 * Item type that marks a row for UserRoleAdapterDelegate.
 */
data class ModuleData(
    val userRole: UserRole)
    : AdapterItem
