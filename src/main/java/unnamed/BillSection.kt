package unnamed

/** The sections of the bill list: the current bill and the past bills. */
enum class BillSection { CURRENT_BILL, PAST_BILLS }
