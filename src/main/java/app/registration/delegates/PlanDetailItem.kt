package app.registration.delegates

/**
 * One row of an installment plan's breakdown ("Installment 2: $50.00"): ViewClickHandler kind 19
 * builds them when an installment option is picked and hands them to FormAdapterDelegate(0).
 */
class PlanDetailItem {
    var text: String? = null
}
