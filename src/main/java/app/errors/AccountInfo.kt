package app.errors

/** One error of a payment reply: the field it concerns, its message and the errors of nested fields. */
class AccountInfo {
    var field: String? = null
    var message: String? = null
    var fieldErrors: java.util.ArrayList<AccountInfo>? = null
}
