package app.bridge2

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel

/** Sets the live data's value (the obfuscated name MessageBridge calls). */
fun <T> MutableLiveData<T>.k(value: T) {
    this.value = value
}

/** A failed request's details in the named form MessageBridge builds them. */
fun ApiErrorDetails(code: Int, errMessage: String, reqTag: String?) = app.error2.ApiErrorDetails(code, reqTag, errMessage)

/** Where a view model posts its failed requests (errorLiveData). */
val BaseViewModel.resultLiveData get() = errorLiveData
