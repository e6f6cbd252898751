package app.outage2

/** Answer of a submitted outage report (OUTAGE_REPORT_TAG). */
class ReportOutageResponse(val isSuccess: Boolean)
