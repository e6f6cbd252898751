package app.account.password

/** The password check sheet under the name the attachment picker's validation imports it by. */
typealias ValidatePasswordFragment = ValidatePasswordSheetDialogFragment
