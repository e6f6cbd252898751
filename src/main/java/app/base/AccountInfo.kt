package app.base

/** The activity's account details holder that BaseActivity's lazy values build for kind 3 (SuppliedValueLambda). */
class AccountInfo(val activity: BaseActivity, val kind: Int)
