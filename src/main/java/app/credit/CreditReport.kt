package app.credit

/** One identity check of a credit report (its fields are read from the report JSON; [kind] 5). */
class ConnectCheck(val kind: Int)

/** One factor behind a risk model's score ([kind] 6). */
class ScoreFactor(val kind: Int)

/**
 * A credit report (AppUtils.parseCreditReport): [b] its identity checks (ConnectCheck list),
 * [c] its risk models (RiskModel list); [kind] and [flag] are the form it was built in.
 */
class CreditReport(val kind: Int, val flag: Boolean) {
    @JvmField
    var b: Any? = null

    @JvmField
    var c: Any? = null
}
