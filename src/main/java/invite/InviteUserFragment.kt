package invite

/** The guest invite screen (GuestUserActivity shows GuestUserFragment2 under the tag "InviteUserFragment"). */
typealias InviteUserFragment = app.account.guest.GuestUserFragment2
