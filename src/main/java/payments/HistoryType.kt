package payments

/** The payment gateway's configuration as a request needs it: the address requests are sent to. */
class HistoryType(val baseUrl: String?)
