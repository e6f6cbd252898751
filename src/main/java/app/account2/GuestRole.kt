package app.account2

/**
 * A role a guest user can be given (table GuestRole: RoleID, RoleName).
 */
class GuestRole {
    var roleId: Int = 0
    var roleName: String? = null
}
