package app.binding

/**
 * A profile field waiting for a value that another screen produces: the password sheet
 * (ChangePasswordFragment.pendingTask) hands the new password to [updater] (the profile screen)
 * for the field [type] once the change went through (ClickDispatcher kind 13). [kind] tells the
 * waiting field's flow apart (10: the password).
 */
class CustomTabsResult(val kind: Int, val updater: Any?, val type: Any?)
