package app.payment.model

/**
 * A bill PDF as the PDF service sends it (GET_BILL_PDF_DATA): pdfId holds the document in Base64,
 * empty when the bill has no PDF.
 */
class ContentPayload(val pdfId: String = "")
