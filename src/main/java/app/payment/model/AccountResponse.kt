package app.payment.model

import java.io.Serializable

/**
 * The current bill of a service account (CURRENT_BILL_DETAIL): amount and date due, the invoice it
 * comes from and that invoice's charges, as ParcelUtils.parseInvoice and
 * BillingRequestParser.parseCurrentBillDetail read them. Dates are MM-dd-yyyy.
 */
class AccountResponse : Serializable {
    var accountNumber: String = ""
    var balance: Double = 0.0
    var amountDue: Double = 0.0
    var dueDate: String = ""
    var invoiceNumber: String = ""
    var billNumber: String = ""
    var invoiceId: String = ""
    var invoiceDate: String = ""
    var previousBalance: Double = 0.0
    var paymentReceived: Double = 0.0
    var remainingBalance: Double = 0.0
    var currentCharges: Double = 0.0
    var totalAmountDue: Double = 0.0
    var pastDueAmount: Double = 0.0
    var billPeriodStartDate: String = ""
    var billPeriodEndDate: String = ""
    var billDueDate: String = ""
    var lateCharges: Double = 0.0

    /** Extra charges of the invoice; kept out of the serialized form (it is only Parcelable). */
    @Transient
    var extension: PowerExtension? = null
}
