package app.base

/** A LiveData observer that hands each value to a function (FunctionObserver). */
typealias LambdaObserver = FunctionObserver
