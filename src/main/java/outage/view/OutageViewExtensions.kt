package outage.view

import android.content.Context
import android.widget.Toast
import app.error2.ApiErrorDetails
import app.result.Resource

/** Hands the data of a result to [onSuccess], or its error to [onError] when it has no data. */
fun <T> Resource<T>.handle(onSuccess: (T) -> Unit, onError: (ApiErrorDetails?) -> Unit = {}, onLoading: (Boolean) -> Unit = {}) {
    onLoading(false)
    val value = data
    if (value != null) onSuccess(value) else onError(error)
}

/** Shows [text] briefly; nothing for an empty text. */
fun Context.toast(text: String?) {
    if (!text.isNullOrEmpty()) Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

val ApiErrorDetails.errorMsg: String get() = message

val Resource<ApiErrorDetails>.errorMessage: String? get() = data?.message
