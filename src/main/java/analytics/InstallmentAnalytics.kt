package analytics

/** The names the installment plan's analytics events are filed under. */
object InstallmentAnalytics {
    /** The screen of the installment plan request (its toolbar's title). */
    const val SCREEN_NAME = "Installment Request"
}
