package app.subuser

/** A guest user of the account (guestaccess.GuestUser). */
typealias GuestUser = guestaccess.GuestUser

/** A role a guest user can be given (app.account2.GuestRole). */
typealias GuestUserAddValuesGuestRole = app.account2.GuestRole
