package app.payment.model

/**
 * Summary of one past bill (GET_BILL_SUMMARY): the account and invoice it belongs to and its
 * charges. premise and identifier are the invoice id and invoice date that the bill PDF is looked
 * up by (GET_BILL_PDF_DATA); displayNumber is the invoice number shown to the user.
 */
class BillSummary {
    var accountNo: String = ""
    var premise: String = ""
    var identifier: String = ""
    var displayNumber: String = ""
    var billDate: String = ""
    var dueDate: String = ""
    var billPeriod: String = ""
    var previousBalance: Double = 0.0
    var paymentReceived: Double = 0.0
    var currentCharges: Double = 0.0
    var lateCharges: Double = 0.0
    var totalAmountDue: Double = 0.0
}
