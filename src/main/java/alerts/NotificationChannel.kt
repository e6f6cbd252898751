package alerts

/** A contact entry of the notification preferences (an e-mail or phone to notify), as its edit sheet saves it. */
typealias NotificationChannel = app.alert.model.VerificationInputItem
