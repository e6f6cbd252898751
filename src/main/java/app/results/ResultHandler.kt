package app.results

import app.common.FormResultListener

/** Binds a screen once its modules are loaded: a FormResultListener whose result goes to [bindResults]. */
interface ResultHandler : FormResultListener {
    fun bindResults(result: List<*>)

    override fun onResult(result: List<*>) = bindResults(result)
}
