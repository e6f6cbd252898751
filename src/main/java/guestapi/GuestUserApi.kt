package guestapi

import app.billing.parse.GuestUserEndpoints

/** The guest user service paths under the names the invite form uses. */
object GuestUserApi {
    const val GUEST_ROLES = GuestUserEndpoints.guestRolesUrl
    const val INVITE_GUEST_USER = GuestUserEndpoints.inviteGuestUserUrl
    const val UPDATE_GUEST_USER = GuestUserEndpoints.updateGuestUserUrl
}
