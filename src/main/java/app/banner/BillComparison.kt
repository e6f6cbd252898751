package app.banner

import app.payment.model.BillSummary

/**
 * Bill comparison of an account (DASHBOARD_BILL_COMPARISION): the latest bill and the one it is
 * compared with (the month or the year before), and the amounts the comparison chart plots.
 */
class BillComparison {
    var currentAmount: Double = 0.0
    var previousAmount: Double = 0.0
    var currentBill: BillSummary? = null
    var previousBill: BillSummary? = null
}
