package app.autopay

/** The AutoPay card's actions (kind 2: the confirmed unenrollment) under the name the options menu callback imports. */
typealias AutoPayActionHandler = app.account.AutoPayClickListener
