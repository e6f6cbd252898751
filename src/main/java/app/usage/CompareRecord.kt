package app.usage

/** One bill of a bill comparison: its amount, consumption and the month (MOD) and year (YOD) of the bill. */
class CompareRecord {
    var MOD: String = ""
    var YOD: String = ""
    var amount: Double = 0.0
    var consumption: Double = 0.0
}
