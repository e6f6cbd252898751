package app.credit

/** One identity check of a credit report (its fields are read from the report JSON; [kind] 5). */
class ConnectCheck(val kind: Int)

/** One factor behind a risk model's score ([kind] 6). */
class ScoreFactor(val kind: Int)
