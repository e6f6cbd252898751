package app.guestuser.adapter

import adapterbase.AdapterItem
import rolemodel.UserRole

/**
 * Item type that marks a row for UserRoleAdapterDelegate.
 */
data class ModuleData(
    val userRole: UserRole)
    : AdapterItem
