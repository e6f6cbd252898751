/*
 * BillingData holds one bill as an immutable value: dates as strings and amounts as Doubles.
 * Several fields have defaults. The extensions map carries further entries whose key and value
 * types are left open.
 */
package app.banner

data class BillingData(val accountNumber: String = "",
                       val billDate: String,
                       val currentCharges: Double,
                       val remainingBalance: Double,
                       val totalAmountDue: Double = 0.0,
                       val pastDueAmount: Double = 0.0,
                       val billDueDate: String,
                       val paymentReceived: Double = 0.0,
                       val paymentReceivedDate: String = "",
                       val monthYearBillDate: String,
                       val extensions: LinkedHashMap<*, *>)
