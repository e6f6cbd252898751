package app.network

import app.alert.model.VerificationInputItem

/** A contact entry being edited (its text watcher writing currentValue); saving clears it (NetworkRequestHandler.saveAndDismiss). */
var VerificationInputItem.modified: Boolean
    get() = isUpdating
    set(value) {
        isUpdating = value
    }

/** Runs [task] on the main thread, where the payment flow's callbacks run. */
fun braintree.BraintreeClient.post(task: Runnable) {
    android.os.Handler(android.os.Looper.getMainLooper()).post(task)
}

/** Records an analytics event of the payment flow, with the flow's id when there is one. */
fun braintree.BraintreeClient.sendAnalyticsEvent(eventName: String, source: String?) {
    if (source != null) postWithData(eventName, source) else post(eventName)
}

/** The payment flow a callback belongs to (its target). */
val app.binding.ClickHandler<*>.clientContext: Any? get() = target

/** Hands a failure of the payment flow to its result handler. */
fun app.binding.ClickHandler<*>.onFailure(error: Exception?) {
    ((target as client.ClientContext).resultHandler as result.ResultHandler).onError(error)
}
