package app.guestuser.adapter

import adapter.AdapterItem
import app.guestuser.GuestUser

/**
 * Adapter item that wraps one guest user.
 */
data class ModuleData(val guestUser: GuestUser) : AdapterItem
