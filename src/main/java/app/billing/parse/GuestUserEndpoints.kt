package app.billing.parse

import net.ralmero.ApiConfig

/** Paths of the guest user service (invitations of an account owner and their acceptance). */
object GuestUserEndpoints {
    private const val BASE = ApiConfig.guestUserServiceUrl + "api/1/GuestUsers/"

    const val guestRolesUrl = BASE + "Roles"
    const val guestUsersUrl = BASE + "List"
    const val inviteGuestUserUrl = BASE + "Invite"
    const val updateGuestUserUrl = BASE + "Update"
    const val revokeGuestUserUrl = BASE + "Revoke"
    const val resendInvitationUrl = BASE + "ResendInvitation"
    const val linkGuestUserUrl = BASE + "Link"
}
