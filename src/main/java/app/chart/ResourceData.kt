package app.chart

import app.result.Resource

/** The data of a result (the call form the chart observers use). */
internal fun <T> Resource<T>.data(): T? = getData()
