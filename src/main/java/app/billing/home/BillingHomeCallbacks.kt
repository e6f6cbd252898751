package app.billing.home

/**
 * A tab of the billing home: [onDataLoaded] loads its data once its labels are in (and again when
 * the selected account changes), [trackScreenUsage] records that the tab was shown.
 */
interface BillingHomeCallbacks {
    fun onDataLoaded()

    fun trackScreenUsage()
}
