package app.billing.home

/** What fetches a bill comparison for an account and date range (a [DateRangeListener]). */
typealias BillComparisonViewModel = DateRangeListener
