package texttopay

/** The text-to-pay management screen (enrolment details, its menu: edit, resend, unenroll) under the name the hub callbacks import. */
typealias TextToPayFragment = app.billing.texttopay.TextToPayFragment2
