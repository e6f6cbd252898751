package app.usage

/**
 * One comparison reply: the usage of the chosen months ([current]) and of the period compared
 * with them ([previous]: the same months a year earlier; for neighbour replies, the neighbours'
 * average), one BillingPeriodLabel a month (startDate "MM", endDate "yyyy").
 */
class CompareGraphDataSet {
    var unit: String = ""
    var current: ArrayList<BillingPeriodLabel> = ArrayList()
    var previous: ArrayList<BillingPeriodLabel> = ArrayList()
}
