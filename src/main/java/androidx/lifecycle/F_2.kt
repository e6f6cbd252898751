package androidx.lifecycle

/**
 * The app's mutable live data under its short name: k sets the value (i the same), d reads it,
 * j removes an observer.
 */
open class F_2<T> : MutableLiveData<T> {
    constructor() : super()

    constructor(value: T) : super(value)

    fun k(value: T) {
        setValue(value)
    }

    fun i(value: T) {
        setValue(value)
    }

    fun d(): T? = getValue()

    fun j(observer: Observer<in T>) {
        removeObserver(observer)
    }
}
