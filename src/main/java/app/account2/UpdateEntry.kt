package app.account2

/**
 * When one kind of configuration data was last fetched (table LastApiUpdateTable): [key] is the
 * MasterID of MasterUrlTable ("1" maintenance, "4" features, "8" labels, "10" role rights, "11"
 * metric settings, "12" app config), [value] the server's LastUpdated stamp that was current then.
 */
class UpdateEntry {
    var key: String = ""
    var value: String? = null
}
