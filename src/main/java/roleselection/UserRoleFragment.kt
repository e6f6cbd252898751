package roleselection

/** The screen a guest's role is chosen on: the guest invite form. */
typealias UserRoleFragment = app.account.guest.GuestUserFragment2
